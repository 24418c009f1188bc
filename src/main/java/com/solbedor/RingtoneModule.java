package com.solbedor;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Plays one audio URL at a time through a single shared MediaPlayer. It reports loading start and
 * end, duration and completion to JS as events.
 */
public class RingtoneModule extends ReactContextBaseJavaModule {
    private static final String EVENT_LOADING_START = "ringtoneLoadingStart";
    private static final String EVENT_LOADING_END = "ringtoneLoadingEnd";
    private static final String EVENT_PROGRESS = "ringtoneProgress";
    private static final String EVENT_PLAY_FINISH = "ringtonePlayFinish";
    private MediaPlayer mediaPlayer;
    /**
     * True from prepareAsync until the prepared or error callback, so a stop also reaches a player
     * that is still loading.
     */
    private boolean isPreparing = false;
    private ReactApplicationContext reactContext;

    public RingtoneModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        mediaPlayer = new MediaPlayer();

        // 设置播放完成监听器
        mediaPlayer.setOnCompletionListener(mp -> {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(EVENT_PLAY_FINISH, null);
        });
    }

    @Override
    public String getName() {
        return "RingtoneModule";
    }

    private void sendLoadingEndEvent() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(EVENT_LOADING_END, null);
    }

    private void sendLoadingStartEvent() {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit(EVENT_LOADING_START, null);
    }

    @ReactMethod
    public void pauseRingtone() {
        // A paused player is neither playing nor preparing, so stopCurrentRingtone skips it. The
        // next play still resets it. Like play and stop, it runs on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        });
    }

    @ReactMethod
    public void playRingtone(String url) {
        stopCurrentRingtone();  // Stop the current ringtone before playing a new one

        // 发送加载开始事件
        sendLoadingStartEvent();

        // Use a handler to ensure playRingtone is executed on the main thread, not blocking the current thread
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                // reset() returns the player to the idle state from any state, so a new data
                // source can always be set.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(reactContext, Uri.parse(url));
                mediaPlayer.setOnPreparedListener(mp -> {
                    mediaPlayer.start();
                    isPreparing = false;

                    // 发送加载结束事件
                    sendLoadingEndEvent();

                    // 获取音频时长并发送progress事件
                    int duration = mediaPlayer.getDuration();
                    WritableMap progressMap = Arguments.createMap();
                    progressMap.putInt("duration", duration);
                    reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                        .emit(EVENT_PROGRESS, progressMap);
                });
                mediaPlayer.setOnErrorListener((mp, what, extra) -> {
                    isPreparing = false;
                    // Returning false makes MediaPlayer also call the completion listener, so JS
                    // receives ringtonePlayFinish after an error too.
                    return false;
                });
                mediaPlayer.prepareAsync();
                isPreparing = true;
            } catch (Exception e) {
                isPreparing = false;
                e.printStackTrace();
                sendLoadingEndEvent();
            }
        });
    }

    @ReactMethod
    public void stopCurrentRingtone() {
        // Posted after any earlier play, so the player and isPreparing are only used on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mediaPlayer != null && (mediaPlayer.isPlaying() || isPreparing)) {
                mediaPlayer.stop();
            }
        });
    }

    @Override
    public void invalidate() {
        // After any play, pause or stop that is still posted.
        new Handler(Looper.getMainLooper()).post(mediaPlayer::release);
    }
}
