/*
 * Sets a versionName on the package info that Robolectric keeps for the test app. It then builds
 * the module through its package as the host would and expects exactly that string to be resolved.
 */
package com.solbedor;

import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class CheckVersionTest extends ModuleTestBase {
    @Test
    public void resolvesInstalledVersionName() {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.4.1";
        ((CheckVersion) new CheckVersionPackage().createNativeModules(reactContext).get(0)).getVersion(promise);
        verify(promise).resolve("2.4.1");
    }
}
