package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewMessageAdapter;
import com.evrolio.zwlapp.bean.Message;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 消息列表
 */
public class MessageFragment extends BaseListFragment<Message> {
    private BaseAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected int getListViewId() {
        return R.id.message_listview;
    }

    @Override
    protected String getHttpUrl() {
        return HttpUtil.URL_MESSAGE_LIST;
    }

    @Override
    protected BaseAdapter initAdapter() {
        mAdapter = new ListViewMessageAdapter(getActivity(), getDatas(), R.layout.item_message);
        return mAdapter;
    }

    @Override
    protected boolean onHttpBefore() {
        // 未登录不请求
        if (application.getLoginUser() == null) {
            return false;
        }
        return super.onHttpBefore();
    }

    @Override
    protected void itemClick(final Message data) {
        HttpUtil.send(getActivity(), HttpUtil.URL_MESSAGE_READ, initHttpParam(new String[]{"id"}, new Object[]{data.getId()}), new HttpCallback() {
            @Override
            public void success(String result) {
                data.setUnread(0);
                mAdapter.notifyDataSetChanged();
            }
        }, false);
        UiUtil.toMessageDetail(getActivity(), data.getContent(), DateUtil.format(data.getDate()));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (MessageEvent.RELOAD_MESSAGE_LIST.equals(event.getType())) {
            httpData(true);
        }
    }
}
