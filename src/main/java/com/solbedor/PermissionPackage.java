/*
 * Makes PermissionModule available to React Native. createNativeModules returns a new list
 * containing a single PermissionModule built from the application context it receives.
 * createViewManagers returns an immutable empty list, so the package adds no native UI components.
 */
package com.solbedor;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PermissionPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // Add the PermissionModule to the list of native modules
        // Pass the ReactContext to the PermissionModule constructor
        modules.add(new PermissionModule(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
