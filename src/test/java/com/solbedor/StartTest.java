/*
 * Builds the real host from the test application and collects the names of every module created by
 * the host's packages, skipping TurboReactPackage instances. The expected list follows the order
 * of MainApplication's getPackages, so reordering or dropping a package there breaks this test.
 */
package com.solbedor;

import static org.junit.Assert.assertEquals;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.soloader.SoLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start: the app's host registers every native module that the JS side calls. */
public class StartTest extends ModuleTestBase {
    @Test
    public void hostRegistersAllNativeModules() {
        // Test mode lets SoLoader calls made while the instance manager is built succeed without
        // native libraries.
        SoLoader.setInTestMode();
        List<String> names = new ArrayList<>();
        for (ReactPackage reactPackage : ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().getPackages()) {
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                    names.add(module.getName());
                }
            }
        }
        assertEquals(Arrays.asList("RingtoneModule", "FileSaveModule", "CustomRingtoneModule", "PermissionModule",
                "CheckVersion"), names);
    }
}
