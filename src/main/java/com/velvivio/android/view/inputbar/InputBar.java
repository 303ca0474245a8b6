/*
 * Thin wrapper that creates a VoiceRecorder in input mode and forwards its two callbacks unchanged
 * to the caller's listener.
 */
package com.velvivio.android.view.inputbar;

import android.app.Activity;

import com.velvivio.android.view.voice.VoiceRecorder;

/**
 * Activity 底部的输入栏：输入框、"按住 说话"、"发送"。录音和栏位由 VoiceRecorder（MODE_INPUT）完成
 */
public class InputBar {

    public interface OnInputListener {
        void recordFinish(String path, Integer seconds);

        void textSubmit(String text);
    }

    private final VoiceRecorder voiceRecorder;

    public InputBar(Activity activity, final OnInputListener listener) {
        // The recorder is built here with this activity, so the bar exists once the constructor
        // returns; a null listener fails only when a callback fires.
        voiceRecorder = new VoiceRecorder(activity, new VoiceRecorder.Listener() {
            @Override
            public void recordFinish(String path, Integer seconds) {
                listener.recordFinish(path, seconds);
            }

            @Override
            public void textSubmit(String text) {
                listener.textSubmit(text);
            }
        }, VoiceRecorder.MODE_INPUT);
    }

    public void clearInput() {
        voiceRecorder.clearInput();
    }
}
