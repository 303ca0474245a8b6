package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.view.circleimageview.CircleImageView;
import com.velvivio.android.web.HttpCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 我的
 */
public class MineFragment extends BaseFragment {
    @ViewInject(R.id.mine_head)
    private CircleImageView mine_head;
    @ViewInject(R.id.mine_name)
    private TextView mine_name;
    @ViewInject(R.id.mine_info)
    private View mine_info;
    @ViewInject(R.id.mine_guide)
    private View mine_guide;
    @ViewInject(R.id.mine_vip)
    private View mine_vip;
    @ViewInject(R.id.mine_working)
    private CompoundButton mine_working;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    private void refreshView() {
        User user = application.getLoginUser();
        boolean login = user != null;
        mine_info.setVisibility(login ? View.VISIBLE : View.GONE);
        mine_guide.setVisibility(login ? View.VISIBLE : View.GONE);
        mine_vip.setVisibility(application.isLoginBaseUser() ? View.VISIBLE : View.GONE);
        mine_working.setVisibility(application.isLoginCounselor() ? View.VISIBLE : View.GONE);
        if (login) {
            application.showImage(mine_head, user.getAvatar(), R.drawable.user_head_138);
            mine_name.setText(user.getName());
            mine_working.setChecked(user.getIsWorking() != null && user.getIsWorking() == 1);
        } else {
            mine_head.setImageResource(R.drawable.user_head_138);
            mine_name.setText("登录 / 注册");
        }
    }

    @OnClick({R.id.mine_head, R.id.mine_name})
    public void mine_head(View v) {
        if (application.getLoginUser() == null) {
            UiUtil.toUserLogin(getActivity());
        }
    }

    @OnClick(R.id.mine_info)
    public void mine_info(View v) {
        if (application.isLoginCounselor()) {
            UiUtil.toUserInfoCounselor(getActivity());
        } else {
            UiUtil.toUserInfoUser(getActivity());
        }
    }

    @OnClick(R.id.mine_guide)
    public void mine_guide(View v) {
        UiUtil.toGuideMain(getActivity());
    }

    @OnClick(R.id.mine_vip)
    public void mine_vip(View v) {
        UiUtil.toVip(getActivity());
    }

    @OnClick(R.id.mine_setting)
    public void mine_setting(View v) {
        UiUtil.toSetting(getActivity());
    }

    @OnClick(R.id.mine_working)
    public void mine_working(View v) {
        // 点击后开关已切换，按新状态提交；失败时按登录用户恢复
        HttpUtil.send(getActivity(), HttpUtil.URL_USER_UPDATE_WORKING, initHttpParam(new String[]{"isWorking"}, new Object[]{mine_working.isChecked() ? 1 : 0}), new HttpCallback() {
            @Override
            public void success(String result) {
                // 成功时无返回数据，按开关的新状态更新登录用户
                application.getLoginUser().setIsWorking(mine_working.isChecked() ? 1 : 0);
                refreshView();
            }

            @Override
            public void error() {
                super.error();
                refreshView();
            }
        }, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshView();
        }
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
        if (MessageEvent.RELOAD_LOGIN.equals(event.getType())) {
            refreshView();
        }
    }
}
