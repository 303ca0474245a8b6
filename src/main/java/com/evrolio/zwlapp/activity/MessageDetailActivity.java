package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.UiUtil;

/**
 * 消息详情
 */
@ContentView(R.layout.activity_message_detail)
public class MessageDetailActivity extends BaseActivity {
    @ViewInject(R.id.message_detail_toolbar)
    private Toolbar toolbar;
    @ViewInject(R.id.message_detail_time)
    private TextView message_detail_time;
    @ViewInject(R.id.message_detail_content)
    private TextView message_detail_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initToolbar(toolbar);
        message_detail_time.setText(getIntent().getStringExtra(UiUtil.INTENT_EXTRAS_TIME));
        message_detail_content.setText(getIntent().getStringExtra(UiUtil.INTENT_EXTRAS_CONTENT));
    }
}
