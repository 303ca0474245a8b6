/*
 * Binds a list of User beans to a list view, one row per counselor showing an avatar, the name and
 * the service types. The list is kept by reference, so later changes to it show once the list
 * redraws. getView inflates a row only when no recycled view is given and otherwise reads the
 * cached child views from the ListItemView tag. Avatars are loaded through one BitmapUtils
 * instance with a shared config whose placeholders are both the default head drawable.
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
import com.evrolio.zwlapp.bean.User;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewCounselorAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<User> listItems;// 数据集合
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapConfig;

	public ListViewCounselorAdapter(Context context, List<User> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
		this.bitmapUtils = new BitmapUtils(context);
		bitmapConfig = new BitmapDisplayConfig();
		// Loading and failure both use the default head, so a broken avatar URL looks the same as
		// one still loading.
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
			listItemView.img = (ImageView) convertView.findViewById(R.id.item_counselor_head);
			listItemView.name = (TextView) convertView.findViewById(R.id.item_counselor_name);
			listItemView.searchType = (TextView) convertView.findViewById(R.id.item_counselor_searchType);
			convertView.setTag(listItemView);
		} else {
			// Valid only for views this adapter inflated and tagged above.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		final User entity = listItems.get(position);
		// The name view's tag is reset to this row's User on each bind, replacing the bean of any
		// earlier row.
		listItemView.name.setTag(entity);
		listItemView.name.setText(entity.getName());
		// The service types string is shown as returned, with no formatting here.
		listItemView.searchType.setText(entity.getServiceTypes());
		// The avatar is requested only when CommonUtil.isNotEmpty returns true for it; otherwise a
		// recycled row goes back to the default head.
		if(CommonUtil.isNotEmpty(entity.getAvatar())) {
			bitmapUtils.display(listItemView.img, entity.getAvatar(), bitmapConfig);
		} else {
			listItemView.img.setImageResource(R.drawable.user_head_84);
		}
		return convertView;
	}

	/**
	 * Caches the avatar, name and service-type views of one inflated row.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView img;
		public TextView name;
		public TextView searchType;

	}
}
