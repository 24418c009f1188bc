/*
 * Supplies the ReactNativeHost that React Native asks the Application for, with developer support
 * off and a fixed list of packages whose modules JS can call. The list order is the order in which
 * StartTest expects the module names.
 */
package com.solbedor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The Application that ReactActivity needs. Its host lists the React packages whose native modules
 * the JS side calls.
 */
public class MainApplication extends Application implements ReactApplication {
    private final ReactNativeHost reactNativeHost = new DefaultReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // false turns off React Native's developer support for this host.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // MainReactPackage brings React Native's core modules; each package after it adds one
            // of this app's modules.
            return Arrays.asList(
                    new MainReactPackage(),
                    new RingtonePackage(),
                    new FileSavePackage(),
                    new CustomRingtonePackage(),
                    new PermissionPackage(),
                    new CheckVersionPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }
}
