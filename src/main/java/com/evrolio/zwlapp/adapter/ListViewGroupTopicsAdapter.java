/*
 * Binds a list of GroupTopics beans to a list view, one row per topic with the poster's avatar,
 * name and time, click and comment counts, title, and either text content or a voice clip. getView
 * inflates a fresh row on every call and ignores convertView, so no state from an earlier row can
 * leak in and no tag cache is needed. A topic with content shows the text and hides the voice
 * layout; otherwise the voice layout shows a duration from CommentUtil.initDurationText and plays
 * the clip on tap through CommentUtil.play.
 */
package com.evrolio.zwlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.util.CommentUtil;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewGroupTopicsAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<GroupTopics> listItems;// 数据集合
	private BitmapUtils bitmapUtils;

	public ListViewGroupTopicsAdapter(Context context, List<GroupTopics> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
		this.bitmapUtils = new BitmapUtils(context);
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
		// 获取list_item布局文件的视图
		convertView = listContainer.inflate(this.itemViewResource, null);

		final ListItemView listItemView = new ListItemView();
		// 获取控件
		listItemView.head = (ImageView) convertView.findViewById(R.id.item_topics_head);
		listItemView.name = (TextView) convertView.findViewById(R.id.item_topics_name);
		listItemView.clicks = (TextView) convertView.findViewById(R.id.item_topics_clicks);
		listItemView.comment = (TextView) convertView.findViewById(R.id.item_topics_comment);
		listItemView.time = (TextView) convertView.findViewById(R.id.item_topics_time);
		listItemView.title = (TextView) convertView.findViewById(R.id.item_topics_title);
		listItemView.content = (TextView) convertView.findViewById(R.id.item_topics_content);
		listItemView.duration = (TextView) convertView.findViewById(R.id.item_topics_duration);
		listItemView.voiceIcon = (ImageView) convertView.findViewById(R.id.item_topics_icon);
		listItemView.voiceLayout = (LinearLayout) convertView.findViewById(R.id.item_topics_voice_layout);

		// 设置文字和图片
		final GroupTopics topic = listItems.get(position);
		// The title view's tag holds this row's topic bean.
		listItemView.title.setTag(topic);
		// The avatar loads only when CommonUtil.isNotEmpty returns true; no placeholder config is passed.
		if(CommonUtil.isNotEmpty(topic.getShow_user_avatar())) {
			bitmapUtils.display(listItemView.head, topic.getShow_user_avatar());
		}
		listItemView.name.setText(topic.getShow_user_name());
		listItemView.time.setText(topic.getShow_time());
		// Both counts go through String.valueOf so setText gets text rather than treating a number
		// as a resource id.
		listItemView.clicks.setText(String.valueOf(topic.getReaded()));
		listItemView.comment.setText(String.valueOf(topic.getCommented()));
		listItemView.title.setText(topic.getTitle());
		//音频和文字只会出现其中一种
		if(CommonUtil.isNotEmpty(topic.getContent())) {
			listItemView.content.setText(topic.getContent());
			listItemView.content.setVisibility(View.VISIBLE);
			listItemView.voiceLayout.setVisibility(View.GONE);
		} else {
			// The duration text is set only in the voice branch, since it is hidden whenever
			// content is shown.
			listItemView.duration.setText(CommentUtil.initDurationText(topic.getShow_voiceDuration()));
			listItemView.content.setVisibility(View.GONE);
			listItemView.voiceLayout.setVisibility(View.VISIBLE);
			// The listener captures this row's topic and voice icon, and reads the voice URL at
			// tap time rather than at bind time.
			listItemView.voiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping does nothing when CommonUtil.isEmpty returns true for the URL.
					if(CommonUtil.isEmpty(topic.getShow_voiceUrl())) {
						return;
					}
					// The row's icon view is passed along with the URL, so playback is tied to the
					// row that was tapped.
					CommentUtil.play(topic.getShow_voiceUrl(), listItemView.voiceIcon);
				}
			});
		}
		return convertView;
	}

	/**
	 * Groups the child views found in one freshly inflated row; it is not kept as a tag.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView head;
		public TextView name;
		public TextView clicks;
		public TextView comment;
		public TextView time;
		public TextView title;
		public TextView content;
		public TextView duration;
		public ImageView voiceIcon;
		private LinearLayout voiceLayout;
	}
}
