/*
 * Shows one recorded voice clip as a row inflated from item_voice_removeable, with a duration
 * label, an icon that animates while the clip plays, and a close icon. setVoice fills the label
 * through CommentUtil.initDurationText. It also makes a tap on the row play the clip through
 * CommentUtil.play, which animates this view's icon. A tap on the close icon reports this view and
 * its stored index to the OnDeleteListener, so the owner decides what to remove; this class
 * removes nothing itself.
 */
package com.evrolio.zwlapp.ui.removeablevoice;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.CommentUtil;
import com.velvivio.util.CommonUtil;

public class RemoveableVoiceView extends RelativeLayout {

    LinearLayout layout;
    ImageView imageViewClose;
    ImageView icon;
    TextView duration;
    int index;
    private OnDeleteListener onDeleteListener;

    public interface OnDeleteListener {
        public void onDelete(RemoveableVoiceView view, int index);
    }

    public RemoveableVoiceView(Context context) {
        super(context);
        init();
    }

    public RemoveableVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RemoveableVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RemoveableVoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the child views and the close handler exist whichever way
     * the view is created.
     */
    private void init() {
        inflate(getContext(), R.layout.item_voice_removeable, this);

        imageViewClose = (ImageView) findViewById(R.id.item_voice_removeable_del);
        icon = (ImageView) findViewById(R.id.item_voice_removeable_icon);
        duration = (TextView) findViewById(R.id.item_voice_removeable_duration);
        layout = (LinearLayout) findViewById(R.id.item_voice_removeable_layout);

        imageViewClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is read when the tap happens, so a later setIndex or setVoice changes
                // what is reported; with no listener set, the tap does nothing.
                if (onDeleteListener != null)
                    onDeleteListener.onDelete(RemoveableVoiceView.this, index);
            }
        });
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * Each call replaces the stored index and the row's click handler. Before the first call this
     * class sets no handler on the row, so tapping it plays nothing.
     */
    public void setVoice(final String voiceUrl, Integer durationSeconds, int index) {
        this.index = index;

        duration.setText(CommentUtil.initDurationText(durationSeconds));

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is skipped when CommonUtil.isEmpty(voiceUrl) is true.
                if (!CommonUtil.isEmpty(voiceUrl))
                    CommentUtil.play(voiceUrl, icon);
            }
        });
    }
}
