/*
 * Hosts four tab fragments behind a bottom radio group, keeping the selected tab index, 1 to 4, in
 * the application object. initData runs on every onStart and after each tab change. It reconciles
 * that stored index with the checked radio button, then shows the matching fragment, and it sends
 * users without a login back to the first tab and the login screen. A background timer polls the
 * application's unread flag, and a handler applies the result to the second tab's icon on the main
 * thread. Creation also checks the network, the app version and, for counselors, profile
 * completeness.
 */
package com.evrolio.zwlapp.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.MyConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Version;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.util.DisplayUtils;
import com.velvivio.android.util.DialogUtil;
import com.velvivio.android.app.DoubleBackExitHelper;
import com.velvivio.android.view.update.UpdateManager;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 说明：主界面
 * <p/>
 * 类 名 ：MainActivity
 */

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity {
	@ViewInject(R.id.main_radiogroup)
	private RadioGroup main_radiogroup;
	@ViewInject(R.id.main_button_2)
	private RadioButton main_button_2;
	private FragmentTransaction fragmentTransaction;
	private Fragment[] mFragments;
	private FragmentManager fragmentManager;
	private DoubleBackExitHelper mDoubleClickExitHelper;
	
	private Timer unreadTimer;
	
	// 自定义处理器
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				main_button_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_widget_bar_b, 0, 0);
				break;
			case 1:
				main_button_2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.d_widget_bar_b_unread, 0, 0);
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 初始化
	private void initView() {
		mDoubleClickExitHelper = new DoubleBackExitHelper(this);
		mFragments = new Fragment[4];
		fragmentManager = getSupportFragmentManager();
		mFragments[0] = fragmentManager.findFragmentById(R.id.main_fragment_1);
		mFragments[1] = fragmentManager.findFragmentById(R.id.main_fragment_2);
		mFragments[2] = fragmentManager.findFragmentById(R.id.main_fragment_3);
		mFragments[3] = fragmentManager.findFragmentById(R.id.main_fragment_4);
		
		// 底部选项监听
		setRadioGroupChangeListener();
		
		// 未读标识定时器，1000毫秒检测一次
		unreadTimer = new Timer();
		// The first check comes after 100 ms, then one every 1000 ms. A null unread flag counts as
		// no unread, and a new Message is sent on each tick.
		unreadTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				if (application.getUnread() != null && application.getUnread()) {
					msg.what = 1;
				} else {
					msg.what = 0;
				}
				handler.sendMessage(msg);
			}
		}, 100, 1000);

		// 网络是否可用
		if (!DisplayUtils.isNetworkConnected(application)) {
			UiUtil.showToast(MainActivity.this, getString(R.string.network_not_connected));
		}

		// 检测版本更新
		httpVersion();
		
		askCompleteInfo();
	}

	// 如果是咨询师，且信息不完整，则提醒用户完善信息
	private void askCompleteInfo() {
		// Only a logged-in counselor whose isCompleteInfo is 0 gets the prompt, and confirming
		// opens the profile completion screen.
		if (application.getLoginUser() != null && application.isLoginCounselor() && application.getLoginUser().getIsCompleteInfo() == 0) {
			DialogUtil.showConfirmDialog(MainActivity.this, null, "请完善您的个人资料", new DialogUtil.OnConfirmListener() {
				@Override
				public void doSomething_ChickOK() {
					UiUtil.toUserModifyPerfect(MainActivity.this);
				}
			});
		}
	}

	// 底部选项改变监听器
	private void setRadioGroupChangeListener() {
		main_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch stores the new index before calling initData, so initData finds it
				// matching the button just checked and goes on to show its fragment.
				switch (checkedId) {
				case R.id.main_button_1:
					application.setMainCurrentIndex(1);
					initData();
					break;
				case R.id.main_button_2:
					application.setMainCurrentIndex(2);
					initData();
					break;
				case R.id.main_button_3:
					application.setMainCurrentIndex(3);
					initData();
					break;
				case R.id.main_button_4:
					application.setMainCurrentIndex(4);
					initData();
					break;
				}
			}
		});
	}

	// 初始化显示的Fragment数据
	private void initData() {
		int currentIndex = application.getMainCurrentIndex(); //获取当前选择的item
		MyConfig.log("MainActivity - initData - currentIndex : " + currentIndex);
		
		// When the stored index and the checked button differ, check() fires the listener, which
		// stores the same index and calls initData again. That second pass shows the fragment. For
		// example, index 3 with button 1 checked leads to button 3 being checked, then the third
		// fragment being shown.
		if (!currentIndexEqualChecked()) {
			// 程序入口时，默认文件标识与选中项不匹配，此处会触发一次匹配
			main_radiogroup.check(currentIndexToRadioButtonId(currentIndex));
		} else if (application.getLoginUser() == null && (currentIndex == 2 || currentIndex == 3 || currentIndex == 4)) {
			// 未登录状态
			main_radiogroup.check(R.id.main_button_1);
			UiUtil.toUserLogin(MainActivity.this);
			return;
		} else if (currentIndex == 1) {
			showFragment(mFragments[0]);
		} else if (currentIndex == 2) {
			showFragment(mFragments[1]);
			// The message tab also posts a reload event on EventBus each time it is shown.
			EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_MESSAGE_LIST, null));
		} else if (currentIndex == 3) {
			showFragment(mFragments[2]);
		} else if (currentIndex == 4) {
			showFragment(mFragments[3]);
		}
	}

	// 是否选中指定的索引
	private boolean currentIndexEqualChecked() {
		int currentIndex = application.getMainCurrentIndex(); //获取当前选择的item
		int currentCheckedId = main_radiogroup.getCheckedRadioButtonId();
		return currentCheckedId == currentIndexToRadioButtonId(currentIndex);
	}

	// 索引转按钮编号
	private int currentIndexToRadioButtonId(int currentIndex) {
		// Indexes outside 1 to 4 map to 0.
		int currentCheckedId = 0;
		if (currentIndex == 1) {
			currentCheckedId = R.id.main_button_1;
		} else if (currentIndex == 2) {
			currentCheckedId = R.id.main_button_2;
		} else if (currentIndex == 3) {
			currentCheckedId = R.id.main_button_3;
		} else if (currentIndex == 4) {
			currentCheckedId = R.id.main_button_4;
		}
		return currentCheckedId;
	}

	// 显示指定的Fragment
	private void showFragment(Fragment fragment) {
		// Hides all four fragments and shows one in a single transaction, so each slot filled in
		// initView must be non-null.
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.hide(mFragments[0])
				.hide(mFragments[1])
				.hide(mFragments[2])
				.hide(mFragments[3])
				.show(fragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyConfig.log("MainActivity - onCreate");
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		askCompleteInfo();
	}

	@Override
	public void onStart() {
		super.onStart();
		MyConfig.log("MainActivity - onStart");
		
		initData();
	}

	@Override
	protected void onDestroy() {
		// 停止未读标识定时器
		unreadTimer.cancel();
		super.onDestroy();
	}

	// 重写返回键，实现双击退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is fully handed to the helper and its result returned, while other keys take
			// the default path.
			return mDoubleClickExitHelper.handleBackKey(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void httpVersion() {
		MyConfig.log("开始检测更新");
		HttpUtil.send(this, HttpUtil.URL_VERSION, null, new HttpCallback() {
			@Override
			public void success(String s) {
				Version version = ServiceResult.GSON_DT.fromJson(s, Version.class);
				if (version != null) {
					// Cancelable is true when the server leaves it unset or sends 1. Any other
					// value passes false to the update check.
					boolean cancelable = version.getCancelable() == null || version.getCancelable() == 1;
					new UpdateManager(MainActivity.this, HttpUtil.URL_APK, MyApplication.FILESAVEPATH_TEMP).checkUpdate(version.getVersionCode(), false, cancelable, version.getDescr());
				}
			}
		}, false);
	}
}
