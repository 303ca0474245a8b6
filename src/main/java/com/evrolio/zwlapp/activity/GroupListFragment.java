/*
 * Lists groups of one kind, counselor groups or visitor groups, for a tab of the group screen.
 * newInstance stores the kind in the arguments, initArg copies it into type, and getHttpParams
 * sends it with every request to the group-list URL; tapping a group opens its topic list.
 */
package com.evrolio.zwlapp.activity;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.adapter.ListViewGroupAdapter;
import com.evrolio.zwlapp.bean.Group;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.util.StringUtil;

import java.util.Map;

/**
 * 类说明：圈子列表
 */
public class GroupListFragment extends BaseListFragment<Group> {
  public static final String TYPE_COUNSELOR = "0",TYPE_BASEUSER = "1";
  private String type = TYPE_BASEUSER;//0:加载咨询师圈子  1:加载来访者圈子

  @Override
  protected int getLayoutId() {
      return R.layout.fragment_group_list;
  }

  public static GroupListFragment newInstance(String arg) {
      GroupListFragment fragment = new GroupListFragment();
      Bundle bdl = new Bundle();
      bdl.putString("fragment_index",arg);
      fragment.setArguments(bdl);
      return fragment;
  }

  /**
   * An absent bundle or an empty value keeps the visitor-group default, so a fragment built
   * without arguments still loads visitor groups.
   */
  @Override
  protected void initArg(Bundle arg){
      if (arg != null){
          String t = arg.getString("fragment_index");
          if (StringUtil.isNotEmpty(t)){
              type = t;
          }
      }
  }


  @Override
  protected boolean onHttpBefore(){
      // With no logged-in user it returns false without asking the base class; otherwise the base
      // class's decision stands.
      if (application.getLoginUser() == null){return false;}//未登陆
      return super.onHttpBefore();//登录了
  }

  @Override
  protected int getListViewId() {
      return R.id.group_list_listview;
  }

  @Override
  protected BaseAdapter initAdapter() {
      return new ListViewGroupAdapter(getActivity(), getDatas(), R.layout.item_group);
  }

  @Override
  protected String getHttpUrl() {
      return HttpUtil.URL_GROUP_LIST;
  }

  @Override
  protected Map<String, Object> getHttpParams() {
      return initHttpParam(new String[]{"type"}, new Object[]{type});
  }

  @Override
  protected void itemClick(Group group) {
      UiUtil.toGroupTopicsList(getActivity(), group.getId(), group.getTitle());
  }
}
