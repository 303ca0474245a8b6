/*
 * Re-exposes the three standard view constructors so XML layouts can inflate this class under its
 * own name; all drawing and attributes come from the parent.
 */
package com.velvivio.android.view.circleimageview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形 ImageView，绘制交给 de.hdodenhof 的 CircleImageView（只支持 centerCrop）
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
