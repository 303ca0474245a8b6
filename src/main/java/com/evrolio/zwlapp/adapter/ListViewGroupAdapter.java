/*
 * Binds a list of Group beans to a list view, one text-only row per group showing its title and
 * post count. Rows are recycled: a new row is inflated only when convertView is null, and its
 * child views are cached in a ListItemView set as the row tag. The list is kept by reference, so
 * getCount follows the caller's list.
 */
package com.evrolio.zwlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Group;

import java.util.List;

public class ListViewGroupAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<Group> listItems;// 数据集合

	public ListViewGroupAdapter(Context context, List<Group> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
	}

	// ListView Item的个数
	public int getCount() {
		return listItems.size();
	}

	// 获取每个Item的数据
	public Object getItem(int position) {
		return listItems.get(position);
	}

	// 获取Item的Id
	public long getItemId(int position) {
		return listItems.get(position).getId();
	}
	
	// 定义每个Item的界面
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		//先判断是否有缓存，没有则初始化，有则直接使用
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件
			listItemView.title = (TextView) convertView.findViewById(R.id.tv_item_group_title);
			listItemView.numberOfPosts = (TextView) convertView.findViewById(R.id.tv_item_group_numberOfPosts);
			convertView.setTag(listItemView);
		} else {
			// Reuses the views cached when this row was first inflated.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		final Group entity = listItems.get(position);
		// The title view's tag carries the bound Group and is overwritten on every bind.
		listItemView.title.setTag(entity);
		listItemView.title.setText(entity.getTitle());
		// String.valueOf keeps setText on its text overload, not the int one that looks up a
		// resource id.
		listItemView.numberOfPosts.setText(String.valueOf(entity.getNumberOfPosts()));
		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView numberOfPosts;

	}
}
