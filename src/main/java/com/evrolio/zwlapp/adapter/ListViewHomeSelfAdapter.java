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
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.util.CommentUtil;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewHomeSelfAdapter extends BaseAdapter {

	private List<Content> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapConfig;

	public ListViewHomeSelfAdapter(Context context, List<Content> listItems,
			int itemViewResource) {
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
		bitmapUtils = new BitmapUtils(context);
		bitmapConfig = new BitmapDisplayConfig();
		bitmapConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.user_head_84));
		bitmapConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.user_head_84));
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return listItems.get(position).getId();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = listContainer.inflate(itemViewResource, null);

		final ListItemView listItemView = new ListItemView();
		listItemView.talkIcon = (ImageView) rowView.findViewById(R.id.item_talk_self_icon);
		listItemView.content = (TextView) rowView.findViewById(R.id.item_talk_self_duration);
		listItemView.head = (ImageView) rowView.findViewById(R.id.item_talk_self_head);
		listItemView.layout = (LinearLayout) rowView.findViewById(R.id.item_talk_self_layout);
		
		final Content content = listItems.get(position);
		listItemView.content.setTag(content);
		if (CommonUtil.isNotEmpty(content.getShow_user_avatar())) {
			bitmapUtils.display(listItemView.head, content.getShow_user_avatar(), bitmapConfig);
		}
		if (CommonUtil.isNotEmpty(content.getContent())) {
			listItemView.layout.setOnClickListener(null);
			listItemView.talkIcon.setVisibility(View.GONE);
			listItemView.content.setText(content.getContent());
		} else {
			listItemView.talkIcon.setVisibility(View.VISIBLE);
			listItemView.content.setText(CommentUtil.initDurationText(content.getVoiceDuration(), true));
			listItemView.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CommonUtil.isEmpty(content.getShow_voiceUrl())) {
						CommentUtil.play(content.getShow_voiceUrl(), listItemView.talkIcon, true);
					}
				}
			});
		}

		return rowView;
	}

	static class ListItemView {
		public TextView content;
		public ImageView talkIcon;
		public ImageView head;
		public LinearLayout layout;
	}

}
