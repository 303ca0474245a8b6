/*
 * Shows a grid of topic buttons. Each of the eight topic buttons passes its own label to one gate
 * method, which uses the logged-in user held by the application to decide whether to open the
 * guide detail screen. One further button opens the self-guide screen directly.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.UiUtil;

@ContentView(R.layout.activity_home_room)
public class HomeRoomActivity extends BaseActivity {

	@ViewInject(R.id.home_room_toolbar)
	private Toolbar toolbar;

	/**
	 * The checks run in order. With no login the user is sent to login, and a logged-in user who
	 * is not a base user only gets a toast. A VIP goes straight through, and anyone else sees an
	 * upgrade prompt.
	 */
	private void toGuideDetail(final String title) {
		if (application.getLoginUser() == null) {
			UiUtil.toUserLogin(HomeRoomActivity.this);
		} else if (!application.isLoginBaseUser()) {
			UiUtil.showToast(HomeRoomActivity.this, "咨询师无法进入");
		} else if (application.isVip()) {
			UiUtil.toGuideDetail(HomeRoomActivity.this, title, null, null);
		} else {
			UiUtil.showDialog(HomeRoomActivity.this, "开通正式会员能提供更多服务，是否现在开通正式会员？", "是", "否",
					new UiUtil.DialogCallback() {
						@Override
						public void ok() {
							UiUtil.toVip(HomeRoomActivity.this);
						}

						@Override
						public void cancel() {
							// Declining the upgrade still opens the same guide detail, so the
							// prompt does not block non-VIP base users.
							UiUtil.toGuideDetail(HomeRoomActivity.this, title, null, null);
						}
					});
		}
	}

	@OnClick(R.id.iv_home_room_hyqg)
	public void iv_home_room_hyqg(View v) {
		toGuideDetail("婚姻情感");
	}

	@OnClick(R.id.iv_home_room_qx)
	public void iv_home_room_qx(View v) {
		toGuideDetail("情绪");
	}

	@OnClick(R.id.iv_home_room_grcz)
	public void iv_home_room_grcz(View v) {
		toGuideDetail("个人成长");
	}

	@OnClick(R.id.iv_home_room_xy)
	public void iv_home_room_xy(View v) {
		toGuideDetail("学业");
	}

	@OnClick(R.id.iv_home_room_zc)
	public void iv_home_room_zc(View v) {
		toGuideDetail("职场");
	}

	@OnClick(R.id.iv_home_room_xxl)
	public void iv_home_room_xxl(View v) {
		toGuideDetail("性心理");
	}

	@OnClick(R.id.iv_home_room_sm)
	public void iv_home_room_sm(View v) {
		toGuideDetail("失眠");
	}

	@OnClick(R.id.iv_home_room_qt)
	public void iv_home_room_qt(View v) {
		toGuideDetail("其他");
	}

	@OnClick(R.id.iv_home_room_zyxxs)
	public void iv_home_room_zyxxs(View v) {
		UiUtil.toHomeSelf(HomeRoomActivity.this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar(toolbar);
	}
}
