/*
 * Downloads a URL into the app-specific downloads folder, then copies the file into the shared
 * Downloads collection through MediaStore. saveFile starts a SaveFileTask. Its doInBackground does
 * the network and file work and publishes percentages. onProgressUpdate turns each percentage into
 * a "FileSaveProgress" event, and onPostExecute resolves the promise only after both copies
 * succeed. Any IOException rejects the promise inside doInBackground, so the promise is settled
 * exactly once.
 */
package com.solbedor;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileSaveModule extends ReactContextBaseJavaModule {
    /**
     * Kept for getExternalFilesDir and getContentResolver, which the background task calls.
     */
    private Context context;

    public FileSaveModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @ReactMethod
    public void saveFile(String url, String fileName, String appId, Promise promise) {
        // Each call creates a new task. With AsyncTask's default serial executor, several saves
        // run one after another rather than in parallel.
        new SaveFileTask(url, fileName, appId, promise).execute();
    }

    @Override
    public String getName() {
        return "FileSaveModule";
    }

    /**
     * The Boolean result tells onPostExecute whether to resolve. The Integer progress values are
     * percentages from 0 to 100.
     */
    private class SaveFileTask extends AsyncTask<Void, Integer, Boolean> {
        private String url;
        private String fileName;
        private String appId;
        private Promise promise;

        SaveFileTask(String url, String fileName, String appId, Promise promise) {
            this.url = url;
            this.fileName = fileName;
            this.appId = appId;
            this.promise = promise;
        }

        private void emitProgress(int progress) {
            getReactApplicationContext()
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("FileSaveProgress", progress);
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            try {
                // Download the file
                URL downloadUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) downloadUrl.openConnection();
                connection.connect();
                // Any status other than 200, such as 204 or 206, is treated as a failure and ends
                // in a rejection.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    throw new IOException("Server returned HTTP response code: " + connection.getResponseCode());
                }

                // App-specific downloads directory, unavailable when external storage is not mounted
                File rootDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (rootDir == null) {
                    connection.disconnect();
                    throw new IOException("Failed to access app-specific downloads directory");
                }

                // The name always gets ".mp3" added, so "song" becomes "song.mp3". An existing
                // file with that name is overwritten.
                File file = new File(rootDir, fileName + ".mp3");

                try (InputStream in = connection.getInputStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    long totalBytesRead = 0;
                    // getContentLength returns -1 when the server sends no length or the length
                    // exceeds the int range. Progress is then skipped.
                    int fileLength = connection.getContentLength();
                    while ((bytesRead = in.read(buffer)) > 0) {
                        out.write(buffer, 0, bytesRead);
                        totalBytesRead += bytesRead;
                        // The multiplication is done in long, so large files don't overflow int.
                        // For example, 2048 of 8192 bytes read gives 25. An unknown length (-1)
                        // gives no progress.
                        if (fileLength > 0) {
                            publishProgress((int) (totalBytesRead * 100 / fileLength));
                        }
                    }
                }
                // The private copy is complete and both streams are closed here, before MediaStore
                // reads the file back.
                connection.disconnect();

                // Copy the file to the public Downloads directory
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName + ".mp3");
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");

                Uri collection;
                // From Android 10, RELATIVE_PATH places the row in Downloads. Older versions
                // instead need an absolute DATA path in the external Files collection.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);
                } else {
                    contentValues.put(MediaStore.MediaColumns.DATA, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName + ".mp3").getAbsolutePath());
                    collection = MediaStore.Files.getContentUri("external");
                }

                ContentResolver resolver = context.getContentResolver();
                // Creates the MediaStore row first. The bytes are then streamed into the Uri it
                // returns.
                Uri fileUri = resolver.insert(collection, contentValues);

                if (fileUri != null) {
                    try (InputStream inputStream = new FileInputStream(file);
                         OutputStream outputStream = resolver.openOutputStream(fileUri)) {
                        byte[] buffer = new byte[4096];
                        int bytesRead;
                        while ((bytesRead = inputStream.read(buffer)) != -1) {
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        outputStream.flush();
                    }
                } else {
                    throw new IOException("MediaStore insertion returned null Uri");
                }

                // true is reached only after the download and the MediaStore copy have both
                // finished without an exception.
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                // Rejecting here, on the background thread, is why onPostExecute does nothing for
                // false.
                promise.reject("FILE_SAVE_ERROR", "Error occurred while saving file: " + e.getMessage(), e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // A failure was already rejected in doInBackground.
            if (result) {
                promise.resolve("File saved successfully");
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread with the latest percentage. For example, 4096 of 16384 bytes
            // read emits 25.
            emitProgress(values[0]);
        }
    }
}
