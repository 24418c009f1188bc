/*
 * Initialises SoLoader with the given activity's application context. The private constructor
 * leaves only the static init to call.
 */
package startup;

import android.app.Activity;

import com.facebook.soloader.SoLoader;

/**
 * The app's startup that must come before ReactActivity's own.
 */
public final class ActivityStartup {
    private ActivityStartup() {}

    public static void init(Activity activity) {
        SoLoader.init(activity.getApplicationContext(), false);
    }
}
