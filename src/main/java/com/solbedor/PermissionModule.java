/*
 * Checks whether the app may write system settings. If it may not, the method sends the user to
 * the system screen where that grant is given to this package. It never calls reject; it only
 * reports whether the grant was present at the moment of the call.
 */
package com.solbedor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module that asks for the grant to change system settings, which setting a ringtone
 * needs.
 */
public class PermissionModule extends ReactContextBaseJavaModule {
    private Context context;

    public PermissionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "PermissionModule";
    }

    /**
     * Resolves true when the grant is there. Otherwise it opens the system screen for this app and
     * resolves false, so JS can ask again when the user comes back.
     */
    @ReactMethod
    public void requestWriteSettings(Promise promise) {
        if (Settings.System.canWrite(context)) {
            promise.resolve(true);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        // The package: URI opens the screen for this app instead of a list of all apps.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // Needed because the context is the React application context, not an Activity. Starting
        // an activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Resolves at once, before the user acts on the screen. So false means only that the grant
        // was missing when asked.
        promise.resolve(false);
    }
}
