/*
 * Exercises saveFile against a local HTTP server that serves 10000 bytes of value 7 at /bell.mp3
 * and answers 404 for other paths. After each call and a drain of the main looper, the tests check
 * the progress event, the resolved message, the file in the app folder, and the MediaStore row and
 * bytes.
 */
package com.solbedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.verify;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

public class FileSaveModuleTest extends ModuleTestBase {
    private final byte[] tone = new byte[10000];
    private HttpServer server;
    private FileSaveModule module;

    @Before
    public void setUp() throws IOException {
        Arrays.fill(tone, (byte) 7);
        // Port 0 lets the system pick a free port. save reads it back through getAddress, so no
        // fixed port can clash.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bell.mp3", exchange -> {
            // Sending the exact length sets a Content-Length of 10000 bytes for the response.
            exchange.sendResponseHeaders(200, tone.length);
            exchange.getResponseBody().write(tone);
            exchange.close();
        });
        server.start();
        // doInBackground runs at once on the test's thread; its results wait on the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        module = (FileSaveModule) new FileSavePackage().createNativeModules(reactContext).get(0);
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server and frees its port as soon as each test ends.
        server.stop(0);
    }

    private void save(String path, String fileName) {
        // The URL is built from the server's bound port. Idling the main looper afterwards lets
        // queued results reach the promise and emitter before the test verifies them.
        module.saveFile("http://127.0.0.1:" + server.getAddress().getPort() + path, fileName, "app", promise);
        idleMainLooper();
    }

    private File savedFile(String fileName) {
        return new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".mp3");
    }

    @Test
    public void savesDownloadInAppFolderAndDownloads() throws IOException {
        save("/bell.mp3", "bell");
        verify(emitter).emit("FileSaveProgress", 100);
        verify(promise).resolve("File saved successfully");
        assertArrayEquals(tone, Files.readAllBytes(savedFile("bell").toPath()));
        ContentValues row = mediaStore.rows.get(0);
        assertEquals("bell.mp3", row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("audio/mpeg", row.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(Environment.DIRECTORY_DOWNLOADS, row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertArrayEquals(tone, Files.readAllBytes(mediaStore.file(Uri.parse("content://media/1")).toPath()));
    }

    @Test
    public void notFoundRejectsAndWritesNoFile() {
        save("/missing.mp3", "missing");
        // A 404 must surface as a rejection carrying an IOException, with nothing written to the
        // app folder or MediaStore.
        verify(promise).reject(eq("FILE_SAVE_ERROR"), anyString(), any(IOException.class));
        assertFalse(savedFile("missing").exists());
        assertTrue(mediaStore.rows.isEmpty());
    }
}
