/*
 * Resolves a JS promise with the versionName of this app's installed package, read through the
 * PackageManager of the context the module was built with. If the lookup fails, the promise is
 * rejected with code CHECK_VERSION_ERROR and the exception.
 */
package com.solbedor;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * React Native module that gives JS the installed app's versionName, to compare with the latest
 * release.
 */
public class CheckVersion extends ReactContextBaseJavaModule {
  private Context context;

  public CheckVersion(ReactApplicationContext reactContext) {
    super(reactContext);
    context = reactContext;
  }

  @Override
  public String getName() {
    return "CheckVersion";
  }

  @ReactMethod
  public void getVersion(Promise promise) {
    try {
      // Flags 0 asks for only the basic PackageInfo, which already holds versionName.
      promise.resolve(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      promise.reject("CHECK_VERSION_ERROR", "Error occurred while reading version: " + e.getMessage(), e);
    }
  }
}
