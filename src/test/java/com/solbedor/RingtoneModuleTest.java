/*
 * Tests RingtoneModule's playback events through Robolectric's ShadowMediaPlayer, which is told
 * that the test URL holds a 3000 ms clip. Idling the main looper or advancing its clock by the
 * clip's length moves the player forward. The tests then check which events reached the emitter
 * and which did not.
 */
package com.solbedor;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.facebook.react.bridge.ReadableMap;

import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class RingtoneModuleTest extends ModuleTestBase {
    private static final String URL = "https://tones.test/bell.mp3";
    private RingtoneModule module;

    @Before
    public void setUp() {
        // MediaInfo(3000, 0) gives the clip a 3000 ms duration and no preparation delay. URLs
        // without such info, like missing.mp3, are left for the player to fail on.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        module = (RingtoneModule) new RingtonePackage().createNativeModules(reactContext).get(0);
    }

    private static void playFor(long millis) {
        // Advances the main looper's clock by millis, running every task that falls due in that
        // time, as real playback would.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void playsToTheEndWithLoadingAndProgressEvents() {
        module.playRingtone(URL);
        // Loading start is emitted inside playRingtone itself, before the looper has run anything.
        verify(emitter).emit("ringtoneLoadingStart", null);
        idleMainLooper();
        verify(emitter).emit("ringtoneLoadingEnd", null);
        ArgumentCaptor<Object> progress = ArgumentCaptor.forClass(Object.class);
        verify(emitter).emit(eq("ringtoneProgress"), progress.capture());
        assertEquals(3000, ((ReadableMap) progress.getValue()).getInt("duration"));
        // The clock has not advanced yet, so the 3000 ms clip cannot have finished.
        verify(emitter, never()).emit("ringtonePlayFinish", null);
        playFor(3000);
        verify(emitter).emit("ringtonePlayFinish", null);
    }

    @Test
    public void stopEndsAPlayingTone() {
        module.playRingtone(URL);
        idleMainLooper();
        module.stopCurrentRingtone();
        // Advancing by the full clip length after the stop must still produce no finish event.
        playFor(3000);
        verify(emitter, never()).emit("ringtonePlayFinish", null);
    }

    @Test
    public void urlThePlayerCannotOpenEndsLoading() {
        module.playRingtone("https://tones.test/missing.mp3");
        idleMainLooper();
        verify(emitter).emit("ringtoneLoadingStart", null);
        // Loading end is sent even when the player cannot open the URL, so JS is not left waiting
        // in a loading state.
        verify(emitter).emit("ringtoneLoadingEnd", null);
    }
}
