/*
 * Drives setRingtone against the fake MediaStore from ModuleTestBase, with a five-byte tone
 * written where the module reads it. One test checks the whole success path: the resolved URI, the
 * system ringtone setting, the row's name and flag, and the copied bytes. The other checks both
 * rejection paths.
 */
package com.solbedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class CustomRingtoneModuleTest extends ModuleTestBase {
    private final byte[] tone = {1, 2, 3, 4, 5};
    private CustomRingtoneModule module;

    @Before
    public void setUp() {
        module = (CustomRingtoneModule) new CustomRingtonePackage().createNativeModules(reactContext).get(0);
    }

    /**
     * Writes the tone where setRingtone looks for it: the app's external Downloads folder, with
     * .mp3 added to the name.
     */
    private void saveTone(String fileName) throws IOException {
        Files.write(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".mp3").toPath(), tone);
    }

    @Test
    public void setsSavedToneAsDefaultRingtone() throws IOException {
        saveTone("bell");
        module.setRingtone("bell", promise);
        ArgumentCaptor<Object> resolved = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(resolved.capture());
        // The fake store numbers rows from 1, so this first insert resolves a URI ending in id 1,
        // which row and file then look up.
        Uri ringtone = Uri.parse((String) resolved.getValue());
        assertEquals(ringtone.toString(), Settings.System.getString(app.getContentResolver(), Settings.System.RINGTONE));
        ContentValues row = mediaStore.row(ringtone);
        assertEquals("bell.mp3", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(row.getAsBoolean(MediaStore.Audio.Media.IS_RINGTONE));
        assertArrayEquals(tone, Files.readAllBytes(mediaStore.file(ringtone).toPath()));
    }

    @Test
    public void rejectsWithoutFileOrGrant() throws IOException {
        // With no saved file, the FileInputStream throws, so reject gets the three-argument form
        // carrying the IOException.
        module.setRingtone("missing", promise);
        verify(promise).reject(eq("SET_RINGTONE_ERROR"), anyString(), any(IOException.class));
        saveTone("bell");
        denyWriteSettings();
        module.setRingtone("bell", promise);
        // With the grant denied, reject gets only a code and a message. The store stays empty
        // because neither call got as far as insert.
        verify(promise).reject(eq("SET_RINGTONE_ERROR"), anyString());
        assertTrue(mediaStore.rows.isEmpty());
    }
}
