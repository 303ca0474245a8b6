/*
 * Hosts three guide list tabs in a ViewPager. It builds counselor pages when the logged-in account
 * is a counselor and user pages otherwise. The PagerAdapter constructor picks the tab titles and
 * the toolbar title, and getItem creates the page for each position with the matching type
 * constant. Tab labels gain counts only through the RELOAD_GUIDE_MAIN event: initData then asks
 * the server for three status counts, and it does so only for counselors.
 */
package com.evrolio.zwlapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.android.web.ServiceResult;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

@ContentView(R.layout.activity_guide_main)
public class GuideMainActivity extends BaseActivity {

	@ViewInject(R.id.guide_main_toolbar)
	private Toolbar toolbar;
	@ViewInject(R.id.guide_main_tabLayout)
	private TabLayout tabLayout;
	@ViewInject(R.id.guide_main_viewpager)
	private ViewPager viewPager;

	public FragmentManager fragmentManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolbar(toolbar);
		initView();
		// 注册事件，如果收到事件，则对界面进行改动
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		// 注销事件
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 订阅事件
	@Subscribe
	public void onMessageEvent(MessageEvent me) {
		// initData is reached only from here; onCreate does not call it, so counts appear only
		// after a list page posts this event.
		if (me.getType() == MessageEvent.RELOAD_GUIDE_MAIN) {
			initData();
		}
	}

	private void initView() {
		fragmentManager = getSupportFragmentManager();
		// Building the adapter also sets the toolbar title, so the login role decides both the
		// title and the tab labels at this point.
		PagerAdapter adapter = new PagerAdapter(fragmentManager, this);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	private void initData() {
		// 初始化标签文字
		if (application.isLoginCounselor()) {
			// Only counselors fetch counts; for other users the tabs keep their plain titles.
			HttpUtil.send(this, HttpUtil.URL_GUIDE_STATUS_COUNT_BY_COUNSELOR, null,
					new HttpCallback() {
						@Override
						public void success(String result) {
							Integer[] counts = ServiceResult.GSON_DT.fromJson(result,
									new TypeToken<Integer[]>() {
									}.getType());
							// Counts are applied only when exactly three come back, one per tab in
							// order. For [2, 5, 1] the first tab reads 待处理(2). Any other result
							// leaves the titles unchanged.
							if (counts != null && counts.length == 3) {
								// 待处理
								tabLayout.getTabAt(0).setText(
										"待处理(" + counts[0] + ")");

								// 已接受
								tabLayout.getTabAt(1).setText(
										"已接受(" + counts[1] + ")");

								// 已关闭
								tabLayout.getTabAt(2).setText(
										"已关闭(" + counts[2] + ")");
							}
						}
					}, false);
		}
	}

	class PagerAdapter extends FragmentPagerAdapter {
		Context context;
		String[] tabTitles;

		public PagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			// The role is read here for the titles and read again in every getItem call, so titles
			// and pages agree only while the login role stays the same.
			if (application.isLoginCounselor()) {
				toolbar.setTitle("我的咨客");
				tabTitles = new String[] { "待处理", "已接受", "已关闭" };
			} else {
				toolbar.setTitle("我的宣泄");
				tabTitles = new String[] { "进行中", "已完成", "已关闭" };
			}
			this.context = context;
		}

		@Override
		public int getCount() {
			// Always three, which keeps every position getItem receives inside its cases 0 to 2.
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				// Each position pairs a counselor type with the user type at the same index, so a
				// tab's title and its page's type share one position.
				fragment = application.isLoginCounselor() ? GuideListCounselorFragment
						.newInstance(GuideListCounselorFragment.TYPE_COUNSELOR_TODO) : GuideListUserFragment
						.newInstance(GuideListUserFragment.TYPE_USER_ING);
				break;
			case 1:
				fragment = application.isLoginCounselor() ? GuideListCounselorFragment
						.newInstance(GuideListCounselorFragment.TYPE_COUNSELOR_ACCEPTED) : GuideListUserFragment
						.newInstance(GuideListUserFragment.TYPE_USER_SUCCESS);
				break;
			case 2:
				fragment = application.isLoginCounselor() ? GuideListCounselorFragment
						.newInstance(GuideListCounselorFragment.TYPE_COUNSELOR_CLOSE) : GuideListUserFragment
						.newInstance(GuideListUserFragment.TYPE_USER_CLOSE);
				break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}
}
