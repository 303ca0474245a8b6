/*
 * Binds a list of Article beans to an Android list view, one row per article showing a cover
 * image, the title and the watch count. The adapter keeps the caller's list by reference, so
 * getCount and each getView read whatever that list holds at the time. getView reuses a recycled
 * row when one is passed in, finding the row's child views through a ListItemView stored as the
 * row tag. Cover URLs go to one BitmapUtils instance together with one display config built in the
 * constructor.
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
import com.evrolio.zwlapp.bean.Article;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewArticleAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<Article> listItems;// 数据集合
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapConfig;

	public ListViewArticleAdapter(Context context, List<Article> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
		this.bitmapUtils = new BitmapUtils(context);
		// A single config serves every row: the loading drawable shows while a cover is fetched,
		// and the error drawable replaces it if the fetch fails.
		bitmapConfig = new BitmapDisplayConfig();
        bitmapConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.home_article_loading));
        bitmapConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.home_article_error));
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
			listItemView.img = (ImageView) convertView.findViewById(R.id.item_article_img);
			listItemView.title = (TextView) convertView.findViewById(R.id.item_article_title);
			listItemView.countOfWatched = (TextView) convertView.findViewById(R.id.item_article_click);
			convertView.setTag(listItemView);
		} else {
			// The tag was set when the row was first inflated, so a recycled row skips the
			// findViewById lookups.
			listItemView = (ListItemView) convertView.getTag();
		}
		
		// 设置文字和图片
		final Article entity = listItems.get(position);
		// The tag is replaced on every bind, so a recycled row never carries the previous article
		// bean.
		listItemView.title.setTag(entity);
		listItemView.title.setText(entity.getTitle());
		// The count is turned into text first, because the int overload of setText treats its
		// argument as a string resource id.
		listItemView.countOfWatched.setText(String.valueOf(entity.getCountOfWatched()));
		if(CommonUtil.isNotEmpty(entity.getCover())) {
			bitmapUtils.display(listItemView.img, entity.getCover(), bitmapConfig);
		} else {
			// A recycled row shows what a new row shows, not the last article's cover.
			listItemView.img.setImageResource(R.drawable.home_article_loading);
		}
		return convertView;
	}

	/**
	 * Holds the three child views of one row so they are looked up once per inflated row, not once
	 * per bind.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView img;
		public TextView title;
		public TextView countOfWatched;

	}
}
