/*
 * Copies an MP3 that an earlier download left in the app's external Downloads folder into a new
 * MediaStore audio row flagged as a ringtone, then makes that row's URI the system default
 * ringtone. The write-settings grant is checked before anything else. Every IO failure, including
 * a missing source file, becomes a rejection, and success resolves the new content URI as a
 * string.
 */
package com.solbedor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * React Native module that sets a tone saved by FileSaveModule as the phone's default ringtone.
 */
public class CustomRingtoneModule extends ReactContextBaseJavaModule {
    private Context context;

    public CustomRingtoneModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "CustomRingtoneModule";
    }

    /**
     * fileName comes without an extension, as saveFile took it. The app's own copy is added to the
     * audio collection, and the new entry becomes the default ringtone.
     */
    @ReactMethod
    public void setRingtone(String fileName, Promise promise) {
        // Checked before the file is opened or a row inserted, so a missing grant leaves
        // MediaStore untouched, as rejectsWithoutFileOrGrant asserts.
        if (!Settings.System.canWrite(context)) {
            promise.reject("SET_RINGTONE_ERROR", "Permission to write system settings is not granted");
            return;
        }
        // For fileName "bell" this reads bell.mp3 in the app's external Downloads folder, the path
        // FileSaveModuleTest expects saveFile to write.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".mp3");
        // Opening the source first means a missing file throws FileNotFoundException before any
        // row exists. The stream is closed when the try ends, on success or failure.
        try (InputStream inputStream = new FileInputStream(file)) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".mp3");
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
            contentValues.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            // From Android 10 (Q) MediaStore places files by RELATIVE_PATH. Earlier versions take
            // an absolute path in the DATA column, here inside the public Ringtones folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            } else {
                contentValues.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES), fileName + ".mp3").getAbsolutePath());
            }

            ContentResolver resolver = context.getContentResolver();
            // The insert only creates the row; its bytes are written through the returned URI
            // below.
            Uri ringtoneUri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
            // A null URI becomes an IOException so it takes the same rejection path as a failed
            // read or write.
            if (ringtoneUri == null) {
                throw new IOException("MediaStore insertion returned null Uri");
            }
            try (OutputStream outputStream = resolver.openOutputStream(ringtoneUri)) {
                // Copies in 4096-byte chunks until read returns -1. A 10000-byte file takes reads
                // of 4096, 4096 and 1808 bytes.
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, bytesRead);
                }
            }

            // Runs only after the output stream has closed, so the default ringtone points at a
            // row whose bytes are fully written.
            RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, ringtoneUri);
            promise.resolve(ringtoneUri.toString());
        } catch (IOException e) {
            promise.reject("SET_RINGTONE_ERROR", "Error occurred while setting ringtone: " + e.getMessage(), e);
        }
    }
}
