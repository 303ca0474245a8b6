/*
 * Handles the pull gesture in its own touch methods. Interception starts once the finger moves
 * past the touch slop toward an end the child cannot scroll further; the matching bar shows a
 * prompt while the finger moves, and a release past the threshold starts a refresh. A refresh sets
 * refreshing, shows one bar and calls the listener. Touch handling stays off until
 * onRefreshComplete clears the flag, so whoever loads the data must call it when done.
 */
package com.velvivio.android.view.pulltorefreshbyhandmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载：竖直排列的头部、可刷新的 T（放在一个 FrameLayout 里）和底部。
 * 在 T 的顶部往下拉、或在底部往上拉超过阈值后松开，按 Mode 允许的一端回调 OnRefreshListener2。
 * XML 里写在本控件内的子 View 放进 T。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Finger travel is halved before it is compared with the threshold, so a pull needs twice the
     * threshold in movement.
     */
    private static final float FRICTION = 2f;

    private final TextView header;
    private final TextView footer;
    protected final FrameLayout refreshableViewWrapper;
    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private float downY;
    // 正在拉动的一端：1 顶部往下拉，-1 底部往上拉，0 没有
    private int pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Moves shorter than the touch slop are not pulls, so taps and small jitters reach the
        // child.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Release threshold of 60 dp; at density 2.0 it is 120 px, which after friction means 240
        // px of finger travel.
        threshold = (int) (60 * getResources().getDisplayMetrics().density);

        header = createBar(context);
        refreshableView = createRefreshableView(context, attrs);
        // The child is built from this control's XML attributes and would share its id, so the id
        // is cleared to keep lookups finding this control.
        refreshableView.setId(View.NO_ID);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        footer = createBar(context);

        // super.addView bypasses the override below, which would otherwise put these bars inside
        // the child.
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Zero height with weight 1 gives the child all the space left after the visible bars.
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 建可刷新的 View；attrs 是本控件在 XML 里的属性
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createBar(Context context) {
        TextView bar = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        bar.setGravity(Gravity.CENTER);
        bar.setVisibility(GONE);
        return bar;
    }

    /**
     * The ViewGroup addView overloads funnel into this one, so every child added later lands in
     * the refreshable view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * 显示头部 "正在刷新…" 并回调 onPullDownToRefresh；Mode 不允许下拉或正在刷新时不做事
     */
    public void setRefreshing(boolean doScroll) {
        if (!refreshing && mode.allowsStart()) {
            startRefresh(1);
        }
    }

    /**
     * 刷新结束：收起头部和底部
     */
    public void onRefreshComplete() {
        // Clearing the flag re-enables touch handling, which both touch methods skip while
        // refreshing.
        refreshing = false;
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    private void startRefresh(int end) {
        refreshing = true;
        // Both bars are hidden first so only the bar for the refreshing end is visible.
        footer.setVisibility(GONE);
        header.setVisibility(GONE);
        TextView bar = end > 0 ? header : footer;
        bar.setText(end > 0 ? "正在刷新…" : "正在加载…");
        bar.setVisibility(VISIBLE);
        if (listener != null) {
            if (end > 0) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    /**
     * 按手指移动判断是否开始拉动：在顶部往下拉或在底部往上拉，且 Mode 允许
     */
    private void checkPull(float y) {
        float dy = y - downY;
        // canScrollVertically(-1) being false means the child is at its top. Example: a 30 px move
        // down with a slop of 16 is a pull only if the child cannot scroll up.
        if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
            pulling = 1;
        } else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
            pulling = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While disabled or refreshing, events pass to the children untouched.
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            pulling = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
            checkPull(event.getY());
        }
        // Once a pull starts, the rest of the gesture is taken from the child and sent to
        // onTouchEvent.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = 0;
                // Claims the gesture when no child took the down event, so the later moves arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling == 0) {
                    checkPull(event.getY());
                }
                if (pulling != 0) {
                    TextView bar = pulling > 0 ? header : footer;
                    if (pastThreshold(event)) {
                        bar.setText("释放立即刷新");
                    } else {
                        bar.setText(pulling > 0 ? "下拉刷新" : "上拉加载更多");
                    }
                    bar.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int end = pulling;
                pulling = 0;
                // Only a real release past the threshold refreshes; a cancel or a short pull hides
                // the bars and resets the state.
                if (end != 0 && event.getActionMasked() == MotionEvent.ACTION_UP && pastThreshold(event)) {
                    startRefresh(end);
                } else {
                    onRefreshComplete();
                }
                return true;
        }
        return false;
    }

    private boolean pastThreshold(MotionEvent event) {
        // Example: down at 100 and now at 400 gives 300 / 2 = 150, past a 120 px threshold.
        return Math.abs(event.getY() - downY) / FRICTION >= threshold;
    }
}
