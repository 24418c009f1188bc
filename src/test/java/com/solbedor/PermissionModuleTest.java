/*
 * Checks both branches of requestWriteSettings. With Robolectric's default grant it resolves true
 * and starts nothing. With the grant denied it resolves false and starts the write-settings screen
 * for this package as a new task.
 */
package com.solbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;

public class PermissionModuleTest extends ModuleTestBase {
    private PermissionModule module;

    @Before
    public void setUp() {
        module = (PermissionModule) new PermissionPackage().createNativeModules(reactContext).get(0);
    }

    @Test
    public void resolvesTrueWithGrant() {
        module.requestWriteSettings(promise);
        verify(promise).resolve(true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void opensSettingsScreenWithoutGrant() {
        denyWriteSettings();
        module.requestWriteSettings(promise);
        verify(promise).resolve(false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
        // Masking the flags keeps the check true whatever other flags the intent carries, as long
        // as NEW_TASK is set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
