/*
 * Shows a searchable list of counselors fetched from the counselor-list URL, letting the base list
 * class handle loading and item taps. The customer id passed in through the launching intent is
 * kept and forwarded, together with the chosen counselor's id, when the counselor detail is
 * opened. A search submitted from the toolbar SearchView arrives back through onNewIntent, which
 * stores the query as searchKey and triggers a fresh load so that getHttpParams sends it.
 */
package com.evrolio.zwlapp.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewCounselorAdapter;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;

import java.util.Map;

/**
 * 类说明：咨询师列表
 */
@ContentView(R.layout.activity_counselor_list)
public class CounselorListActivity extends BaseListActivity<User> {

    @ViewInject(R.id.counselor_list_toolbar)
    private Toolbar toolbar;
	/**
	 * Null until a search is submitted; getHttpParams reads it on every request, so a submitted
	 * key stays in effect for later loads.
	 */
	private String searchKey = null;
	private Long guideId ;//带过来的客户id
	@Override
    protected int getListViewId() {
        return R.id.counselor_list_listview;
    }

   @Override
   protected BaseAdapter initAdapter() {
      	return new ListViewCounselorAdapter(this,getDatas(),R.layout.item_counselor);
   }

   @Override
   protected String getHttpUrl() {
       return HttpUtil.URL_USER_COUNSELOR_LIST;
   }

   @Override
   protected Map<String, Object> getHttpParams() {
       return initHttpParam(new String[]{"searchKey"}, new Object[]{searchKey});
   }

   @Override
   protected void itemClick(User counselor) {
       UiUtil.toCounselorDetail(this, counselor.getId(),guideId);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       guideId=UiUtil.getExtraId(this);//带过来的客户id
       initToolbar(toolbar);
       initListView();
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
       //显示组件
       getMenuInflater().inflate(R.menu.menu_search, menu);
       MenuItem searchItem = menu.findItem(R.id.menu_search);
       SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
       SearchView searchView = (SearchView) searchItem.getActionView();
       // Binds the view to this activity's searchable configuration, so a submitted query is
       // delivered back as an ACTION_SEARCH intent.
       searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
       searchView.setIconifiedByDefault(true); // 设置展开后图标的样式
       searchView.setSubmitButtonEnabled(true); // 设置是否显示搜索框展开时的提交按钮
       return true;
   }

   @Override
   protected void onNewIntent(Intent intent) {
       super.onNewIntent(intent);
       // Only search intents change the key and reload; any other new intent leaves the list as it
       // is.
       if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
           searchKey = intent.getStringExtra(SearchManager.QUERY);
           httpData(true);
       }
   }

}
