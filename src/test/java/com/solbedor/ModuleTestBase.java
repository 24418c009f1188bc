/*
 * Gives every module test a Robolectric application, a ReactApplicationContext bound to a mocked
 * CatalystInstance, and mocks for the promise and the JS event emitter. JUnit runs a superclass
 * @Before before a subclass's, so subclasses can build modules from reactContext in their own
 * setUp. The fake provider registered under the MediaStore authority records inserts and keeps
 * bytes in cache files. Helpers deny the write-settings grant and drain the main looper.
 */
package com.solbedor;

import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.provider.MediaStore;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Does the host's part that is native or JavaScript on a phone: the JS event emitter, native maps
 * and MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ModuleTestBase.ShadowArguments.class)
public abstract class ModuleTestBase {
    protected Application app;
    protected ReactApplicationContext reactContext;
    /**
     * JUnit makes a new instance for each test, so these mocks are fresh every time and verify
     * counts only that test's calls.
     */
    protected RCTDeviceEventEmitter emitter = mock(RCTDeviceEventEmitter.class);
    protected Promise promise = mock(Promise.class);
    protected FakeMediaStore mediaStore;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        reactContext = new ReactApplicationContext(app);
        // Deep stubs make any other call on the instance return a mock instead of null.
        CatalystInstance catalystInstance = mock(CatalystInstance.class, RETURNS_DEEP_STUBS);
        // doReturn stubs without invoking getJSModule on the mock, so every emit a module makes
        // lands on emitter.
        doReturn(emitter).when(catalystInstance).getJSModule(RCTDeviceEventEmitter.class);
        reactContext.initializeWithInstance(catalystInstance);
        mediaStore = Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    protected void denyWriteSettings() {
        // MODE_ERRORED for the write-settings app op makes Settings.System.canWrite return false.
        // Without this call, the tests see the grant as present.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
    }

    protected static void idleMainLooper() {
        // Runs every task already posted to the main looper without advancing its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Arguments.createMap builds a native map on a phone, a Java one here. */
    @Implements(Arguments.class)
    public static class ShadowArguments {
        @Implementation
        public static WritableMap createMap() {
            return new JavaOnlyMap();
        }
    }

    /** Stands for MediaStore: each inserted row in a list, its bytes in a file of its own. */
    public static class FakeMediaStore extends ContentProvider {
        final List<ContentValues> rows = new ArrayList<>();

        ContentValues row(Uri uri) {
            // Ids start at 1 and list indexes at 0, so id 1 maps to index 0. An id beyond the list
            // size throws IndexOutOfBoundsException.
            return rows.get((int) ContentUris.parseId(uri) - 1);
        }

        File file(Uri uri) {
            // One file per id in the provider's cache folder, for example media-1 for id 1. It is
            // created by the first open in a write mode.
            return new File(getContext().getCacheDir(), "media-" + ContentUris.parseId(uri));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Appends the row's 1-based position as the id, so the third insert returns the given
            // URI with id 3.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseMode turns the resolver's mode string, such as "w", into ParcelFileDescriptor
            // flags. Reading an id that was never written throws FileNotFoundException.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // Answers with the row's stored MIME_TYPE, so an id with no row throws.
            return row(uri).getAsString(MediaStore.MediaColumns.MIME_TYPE);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // query, update and delete return null or 0; the tests only insert rows and open
            // files.
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }
    }
}
