/*
 * Formats clip durations as space-padded labels and plays audio while switching an ImageView's
 * background between an animation and a static icon. play keeps the last animated view and its
 * side in static fields. Starting a new clip therefore first puts the previous view back to its
 * static icon, so this code leaves only one view animating at a time.
 */
package com.evrolio.zwlapp.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.ui.media.MediaManager;

public class CommentUtil {

    /**
     * 生成时间
     */
    public static String initDurationText(Integer value) {
        return initDurationText(value, false);
    }

    /**
     * 生成时间
     */
    public static String initDurationText(Integer value, boolean right) {
        String text = "";
        if (value != null && value > 0) {
            if (right)
                text += value + "s";

            // The padding grows with the length. For 5, num is 3 and the loop adds two spaces,
            // giving "  5s", or "5s  " when right is true. Null, 0 or negative values give an
            // empty string.
            int num = value / 2 + 1;
            for (int i = 1; i < num; i++)
                text += " ";

            if (!right)
                text += value + "s";
        }
        return text;
    }

    /**
     * 播放音频
     */
    public static void play(final String filePath, final ImageView animView) {
        play(filePath, animView, false);
    }

    private static ImageView _prevAnimView;
    private static boolean _prevRight;

    /**
     * 播放音频
     */
    public static void play(final String filePath, final ImageView animView, final boolean right) {
        try {
            if (_prevAnimView != null) {
                if (_prevRight)
                    _prevAnimView.setBackgroundResource(R.drawable.talk_right_icon);
                else
                    _prevAnimView.setBackgroundResource(R.drawable.talk_icon);
                _prevAnimView = null;
            }

            _prevAnimView = animView;
            _prevRight = right;
            if (right)
                animView.setBackgroundResource(R.drawable.audio_animations_right);
            else
                animView.setBackgroundResource(R.drawable.audio_animations);
            // The cast relies on the drawable set just above being an AnimationDrawable; any
            // exception in this method is caught below and only printed.
            AnimationDrawable anim = (AnimationDrawable) animView
                    .getBackground();
            anim.start();
            // 播放音频
            MediaManager.getInstance().playSound(filePath,
                    new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (right)
                                _prevAnimView.setBackgroundResource(R.drawable.talk_right_icon);
                            else
                                _prevAnimView.setBackgroundResource(R.drawable.talk_icon);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //录音权限
    public final static int PERMISSION_RECORD_AUDIO = 77;
}
