/*
 * Shows one status page of the logged-in user's own guides, with the same flow as the counselor
 * page. The type string from newInstance travels through the "fragment_index" argument into
 * initArg and goes out as the "type" parameter of the user guide list request. It reloads with the
 * refresh flag set on RELOAD_GUIDE_LIST and opens the guide detail when an item is clicked. Unlike
 * the counselor page, it posts no event after loading.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.BaseAdapter;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGuideUserAdapter;
import com.evrolio.zwlapp.bean.Guide;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class GuideListUserFragment extends BaseListFragment<Guide> {
	/**
	 * Pager positions 0, 1 and 2 map to these in-progress, done and closed types in that order.
	 */
	public static final String TYPE_USER_ING = "0";
	public static final String TYPE_USER_SUCCESS = "1";
	public static final String TYPE_USER_CLOSE = "2";

	private String type;
	
   public static GuideListUserFragment newInstance(String type){
	  GuideListUserFragment fragment = new GuideListUserFragment();
	  Bundle bundle = new Bundle();
	  bundle.putString("fragment_index", type);
	  fragment.setArguments(bundle);
	  return fragment;
	}
   @Override
 	public void onCreate(@Nullable Bundle savedInstanceState) {
 		super.onCreate(savedInstanceState);
 		// The page stays registered from onCreate to onDestroy, so reload events reach every user
 		// page the pager still holds, not only the visible one.
 		EventBus.getDefault().register(this);
 	}
 	@Override
 	public void onDestroy() {
 		EventBus.getDefault().unregister(this);
 		super.onDestroy();
 	}
 	
 	
 	@Subscribe
	public void onMessageEvent(MessageEvent me) {
		if(MessageEvent.RELOAD_GUIDE_LIST.equals(me.getType())){
			httpData(true);

		}
	}
   
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_guide_list_user;
	}

	@Override
	protected int getListViewId() {
		return R.id.guide_list_user_listview;
	}

	@Override
	protected BaseAdapter initAdapter() {
		return new ListViewGuideUserAdapter(getActivity(), getDatas(), R.layout.item_guide_user);
	}

	@Override
	protected String getHttpUrl() {
		return HttpUtil.URL_GUIDE_LIST_BY_USER;
	}

	@Override
	protected Map<String, Object> getHttpParams() {
		return initHttpParam(new String[]{"type"}, new Object[]{type});
	}

	@Override
	protected void initArg(Bundle args) {
		if(args != null){
			// When there are no arguments, type stays null and is sent as null.
			type = args.getString("fragment_index");
		}
	}
	
	@Override
	protected void itemClick(Guide bean) {
		// Passes the guide's service type and id, and leaves the last argument null.
		UiUtil.toGuideDetail(getActivity(),bean.getServiceType(), bean.getId(),null);
	}
	
}
