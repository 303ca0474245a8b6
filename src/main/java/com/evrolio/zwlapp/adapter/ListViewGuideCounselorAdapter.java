/*
 * Binds a list of Guide beans to a list view, one row per counselor showing an avatar, the name
 * and a status description. Rows are recycled: a new row is inflated only when convertView is
 * null, and the cached child views come from the ListItemView stored as its tag. Avatars are
 * loaded through a shared BitmapUtils with one config whose loading and failure placeholders are
 * both the default head drawable. The list is kept by reference, so getCount and getView reflect
 * the caller's current list.
 */
package com.evrolio.zwlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Guide;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewGuideCounselorAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<Guide> listItems;// 数据集合
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapConfig;

	public ListViewGuideCounselorAdapter(Context context, List<Guide> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
		this.bitmapUtils = new BitmapUtils(context);
		bitmapConfig = new BitmapDisplayConfig();
		// Using the same head drawable for loading and failure means a failed avatar and a pending
		// one look the same.
		bitmapConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.user_head_84));
		bitmapConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.user_head_84));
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
			listItemView.img = (ImageView) convertView.findViewById(R.id.item_guide_counselor_head);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_guide_counselor_name);
			listItemView.state = (TextView) convertView.findViewById(R.id.item_guide_counselor_state);
			convertView.setTag(listItemView);
		} else {
			// Valid only for rows inflated and tagged by this adapter, which recycling within the
			// same list provides.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		final Guide entity = listItems.get(position);
		// The tag is replaced on every bind, so it always names the Guide currently shown in the
		// row.
		listItemView.name.setTag(entity);
		listItemView.name.setText(entity.getName());
		// The row shows getStatusDescription as a ready-made string; no status mapping happens
		// here.
		listItemView.state.setText(entity.getStatusDescription());
		// No avatar request is made unless CommonUtil.isNotEmpty returns true for the URL; a
		// recycled row then goes back to the default head.
		if(CommonUtil.isNotEmpty(entity.getAvatar())) {
			bitmapUtils.display(listItemView.img, entity.getAvatar(), bitmapConfig);
		} else {
			listItemView.img.setImageResource(R.drawable.user_head_84);
		}
		return convertView;
	}

	/**
	 * Caches the avatar, name and status views of one inflated row between binds.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView img;
		public TextView name;
		public TextView state;

	}
}
