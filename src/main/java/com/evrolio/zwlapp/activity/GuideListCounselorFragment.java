/*
 * Shows one status page of the guides assigned to the logged-in counselor, picked by a type string
 * of "0", "1" or "2". newInstance stores the type in the arguments under "fragment_index", initArg
 * reads it back, and getHttpParams sends it as the "type" parameter of the counselor guide list
 * request. A RELOAD_GUIDE_LIST event triggers a reload with the refresh flag set. When
 * onHttpSuccessAfter runs with reflush true, it posts RELOAD_GUIDE_MAIN so the hosting screen can
 * update its tab counts.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGuideCounselorAdapter;
import com.evrolio.zwlapp.bean.Guide;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class GuideListCounselorFragment extends BaseListFragment<Guide> {
	/**
	 * These values match tab positions 0, 1 and 2 in the pager that creates these pages.
	 */
	public static final String TYPE_COUNSELOR_TODO = "0";
	public static final String TYPE_COUNSELOR_ACCEPTED = "1";
	public static final String TYPE_COUNSELOR_CLOSE = "2";

	private String type;

	public static GuideListCounselorFragment newInstance(String type) {
		GuideListCounselorFragment fragment = new GuideListCounselorFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fragment_index", type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page stays registered from onCreate until onDestroy, so reload events reach it
		// whether or not it is the visible tab.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onHttpSuccessAfter(List<Guide> list, boolean reflush) {
		// Loads with reflush false post nothing, so the host is asked to recount only after a
		// refresh.
		if (reflush) {
			EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_GUIDE_MAIN, null));
		}
	}

	@Subscribe
	public void onMessageEvent(MessageEvent me) {
		if (MessageEvent.RELOAD_GUIDE_LIST.equals(me.getType())) {
			// Reloads the list with the refresh flag set.
			httpData(true);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_guide_list_counselor;
	}

	@Override
	protected int getListViewId() {
		return R.id.guide_list_counselor_listview;
	}

	@Override
	protected BaseAdapter initAdapter() {
		return new ListViewGuideCounselorAdapter(getActivity(), getDatas(), R.layout.item_guide_counselor);
	}

	@Override
	protected String getHttpUrl() {
		return HttpUtil.URL_GUIDE_LIST_BY_COUNSELOR;
	}

	@Override
	protected Map<String, Object> getHttpParams() {
		return initHttpParam(new String[] { "type" },
				new Object[] { type });
	}

	@Override
	protected void initArg(Bundle args) {
		// Without arguments, type stays null and is sent that way as the "type" value.
		if (args != null) {
			type = args.getString("fragment_index");
		}
	}

	@Override
	protected void itemClick(Guide bean) {
		UiUtil.toGuideDetail(getActivity(), bean.getServiceType(), bean.getId(),
				null);
	}

}
