package com.evrolio.zwlapp.adapter;

import android.app.Activity;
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
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.util.CommonUtil;

import java.util.List;

public class ListViewGuideDetailAdapter extends BaseAdapter {

	private List<Content> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig bitmapConfig;
	private Activity context;

	public ListViewGuideDetailAdapter(Activity context, List<Content> listItems,
			int itemViewResource) {
		this.context = context;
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

		listItemView.left = (LinearLayout) rowView.findViewById(R.id.item_talk_guide_left);
		listItemView.leftHead = (ImageView) rowView.findViewById(R.id.item_talk_guide_left_head);
		listItemView.leftLayout = (LinearLayout) rowView.findViewById(R.id.item_talk_guide_left_layout);
		listItemView.leftContent = (TextView) rowView.findViewById(R.id.item_talk_guide_left_duration);
		listItemView.leftTalkIcon = (ImageView) rowView.findViewById(R.id.item_talk_guide_left_icon);
		listItemView.right = (LinearLayout) rowView.findViewById(R.id.item_talk_guide_right);
		listItemView.rightHead = (ImageView) rowView.findViewById(R.id.item_talk_guide_right_head);
		listItemView.rightLayout = (LinearLayout) rowView.findViewById(R.id.item_talk_guide_right_layout);
		listItemView.rightContent = (TextView) rowView.findViewById(R.id.item_talk_guide_right_duration);
		listItemView.rightTalkIcon = (ImageView) rowView.findViewById(R.id.item_talk_guide_right_icon);
		listItemView.hint = (LinearLayout) rowView.findViewById(R.id.item_talk_guide_hint_layout);
		listItemView.hint_tv = (TextView) rowView.findViewById(R.id.item_talk_guide_hint_textview);

		final Content content = listItems.get(position);
		listItemView.leftContent.setTag(content);
		if (content.getShow_user_type() == null) {
			listItemView.left.setVisibility(View.GONE);
			listItemView.right.setVisibility(View.GONE);
			listItemView.hint.setVisibility(View.VISIBLE);
			listItemView.hint_tv.setText(content.getContent());
		} else if (content.getShow_user_type().intValue() == 2) {
			listItemView.hint.setVisibility(View.GONE);
			listItemView.left.setVisibility(View.GONE);
			listItemView.right.setVisibility(View.VISIBLE);
			if (CommonUtil.isNotEmpty(content.getShow_user_avatar())) {
				bitmapUtils.display(listItemView.rightHead, content.getShow_user_avatar(), bitmapConfig);
			}
			if (CommonUtil.isNotEmpty(content.getContent())) {
				listItemView.rightLayout.setOnClickListener(null);
				listItemView.rightTalkIcon.setVisibility(View.GONE);
				listItemView.rightContent.setText(content.getContent());
			} else {
				listItemView.rightTalkIcon.setVisibility(View.VISIBLE);
				listItemView.rightContent.setText(CommentUtil.initDurationText(content.getVoiceDuration(), true));
				listItemView.rightLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isEmpty(content.getShow_voiceUrl())) {
							CommentUtil.play(content.getShow_voiceUrl(), listItemView.rightTalkIcon, true);
						}
					}
				});
			}
		} else {
			listItemView.hint.setVisibility(View.GONE);
			listItemView.right.setVisibility(View.GONE);
			listItemView.left.setVisibility(View.VISIBLE);
			if (CommonUtil.isNotEmpty(content.getShow_user_avatar())) {
				bitmapUtils.display(listItemView.leftHead, content.getShow_user_avatar(), bitmapConfig);
			}
			if (content.getShow_user_type().intValue() == 3) {
				listItemView.leftHead.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UiUtil.toCounselorDetail(context, content.getUserId(), null, true);
					}
				});
			}
			if (CommonUtil.isNotEmpty(content.getContent())) {
				listItemView.leftLayout.setOnClickListener(null);
				listItemView.leftTalkIcon.setVisibility(View.GONE);
				listItemView.leftContent.setText(content.getContent());
			} else {
				listItemView.leftTalkIcon.setVisibility(View.VISIBLE);
				listItemView.leftContent.setText(CommentUtil.initDurationText(content.getVoiceDuration(), false));
				listItemView.leftLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!CommonUtil.isEmpty(content.getShow_voiceUrl())) {
							CommentUtil.play(content.getShow_voiceUrl(), listItemView.leftTalkIcon, false);
						}
					}
				});
			}
		}

		return rowView;
	}

	static class ListItemView {
		public LinearLayout left;
		public ImageView leftHead;
		public LinearLayout leftLayout;
		public TextView leftContent;
		public ImageView leftTalkIcon;
		public LinearLayout right;
		public ImageView rightHead;
		public LinearLayout rightLayout;
		public TextView rightContent;
		public ImageView rightTalkIcon;
		public LinearLayout hint;
		public TextView hint_tv;
	}

}
