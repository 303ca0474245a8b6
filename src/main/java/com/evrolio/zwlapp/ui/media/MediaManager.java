/*
 * Plays one voice clip at a time through a single lazily created MediaPlayer shared by the whole
 * process. Each playSound call resets that player, so starting a clip stops the previous one.
 */
package com.evrolio.zwlapp.ui.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音播放：全局只有一个 MediaPlayer，播放新的语音前先停止正在播放的
 */
public class MediaManager {
    private static MediaManager instance;
    private MediaPlayer mMediaPlayer;

    public static synchronized MediaManager getInstance() {
        if (instance == null) {
            instance = new MediaManager();
        }
        return instance;
    }

    /**
     * 播放本地文件或网络地址，播放完（或出错）时回调 onCompletionListener
     */
    public void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset() returns the player to idle, which setDataSource requires; the old clip's
            // listeners are replaced below.
            mMediaPlayer.reset();
        }
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(filePath);
            // Preparing is asynchronous, so playback begins in onPrepared rather than here.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup reports completion at once, so the caller can restore its UI as if
            // the clip had ended.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }
}
