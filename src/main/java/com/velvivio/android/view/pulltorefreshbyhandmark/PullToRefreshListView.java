/*
 * Pull-to-refresh wrapper around a ListView with a blank, unselectable first header row; adapter,
 * empty view and item clicks are passed straight to the list.
 */
package com.velvivio.android.view.pulltorefreshbyhandmark;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list takes this control's XML attributes, so list settings written on the control
        // apply to it.
        ListView listView = new ListView(context, attrs);
        // 第 0 行是空的刷新头，数据从第 1 行起（调用方按此换算位置）
        listView.addHeaderView(new View(context), null, false);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * 空视图移到列表所在的位置，列表为空时代替列表显示
     */
    public void setEmptyView(View emptyView) {
        // A view can have only one parent, so the empty view is detached from its layout before it
        // is moved.
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        // It sits in the same frame over the list, and the ListView switches between the two by
        // visibility.
        refreshableViewWrapper.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getRefreshableView().setEmptyView(emptyView);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
