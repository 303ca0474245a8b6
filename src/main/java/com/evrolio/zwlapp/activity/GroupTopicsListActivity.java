/*
 * Lists the topics of one group. It plugs into BaseListActivity by giving it the list view id, the
 * adapter, the URL and a groupId parameter, and a tap opens the detail screen for that topic. It
 * reloads from the start when RELOAD_TOPICS_LIST is posted, which the detail screen does after a
 * delete. A post button appears only when a groupId was passed in.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.BaseAdapter;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGroupTopicsAdapter;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 贴子列表
 */
@ContentView(R.layout.activity_group_topics_list)
public class GroupTopicsListActivity extends BaseListActivity<GroupTopics> {

    /**
     * Read from the intent in onCreate. When it is null, the post menu item is not added.
     */
    private Long groupId;//组ID
    @ViewInject(R.id.group_topics_list_toolbar)
    private Toolbar toolbar;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar(toolbar);
        groupId = UiUtil.getExtraId(this);
        toolbar.setTitle(this.getIntent().getExtras().getString("title"));
        // groupId is set before initListView, and getHttpParams reads it whenever the base class
        // builds a request.
        initListView();
        EventBus.getDefault().register(this);
    }


    @Override protected int getListViewId() {
        return R.id.group_topics_list_listview;
    }


    @Override protected BaseAdapter initAdapter() {
        // Passes the base class's own data list, so the rows show whatever the base class loads
        // into it.
        return new ListViewGroupTopicsAdapter(this, getDatas(), R.layout.item_topics);
    }


    @Override protected String getHttpUrl() {
        return HttpUtil.URL_TOPICS_LIST;
    }


    @Override protected Map<String, Object> getHttpParams() {
        // Each request sends only the group id. Paging parameters, if any, are left to the base
        // class.
        return initHttpParam(new String[]{"groupId"}, new Object[]{groupId});
    }


    @Override protected void itemClick(GroupTopics item) {
        UiUtil.toGroupTopicsDetail(this, item.getId());
    }


    @Override public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe public void onMessageEvent(MessageEvent event) {
        String type = event.getType();
        if (MessageEvent.RELOAD_TOPICS_LIST.equals(type)) {
            // httpData(true) reloads the list, for example after a topic was deleted on the detail
            // screen.
            httpData(true);// 刷新列表
        }
    }


    ////////////////////////////////////菜单区域开始////////////////////////////////////////////

    private static final int MENU_POST = Menu.FIRST;//发帖

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Without a group there is nothing to post to, so the button is left out.
        if (groupId != null) {//有groupId参数，才有发帖按钮
            menu.add(Menu.NONE, MENU_POST, Menu.NONE, "发帖").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_POST:
                UiUtil.toGroupTopicsAdd(this, groupId);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    ////////////////////////////////////菜单区域结束////////////////////////////////////////////


}
