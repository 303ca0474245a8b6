/*
 * Binds a list of GroupTopicsComment beans to a list view, one row per reply with the poster's
 * avatar, name, time and either text or a voice clip. Each call inflates a new row and ignores
 * convertView, so listeners and visibility set here never carry over to another reply. When the
 * logged-in user wrote the reply, a long press on the row opens a two-item menu, then a
 * confirmation dialog, then an HTTP delete request keyed by the reply id. On success it posts a
 * RELOAD_TOPICS_DETAIL event on the default EventBus; the adapter's own list is not changed, so
 * the row stays until something reloads the data.
 */
package com.evrolio.zwlapp.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.GroupTopicsComment;
import com.evrolio.zwlapp.util.CommentUtil;
import com.evrolio.zwlapp.util.HttpUtil;
import com.evrolio.zwlapp.util.MessageEvent;
import com.evrolio.zwlapp.util.UiUtil;
import com.velvivio.android.web.HttpCallback;
import com.velvivio.util.CommonUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ListViewGroupTopicsCommentAdapter extends BaseAdapter {

	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	private List<GroupTopicsComment> listItems;// 数据集合
	private BitmapUtils bitmapUtils;
	/**
	 * Kept as an Activity because AlertDialog.Builder, UiUtil.showDialog and HttpUtil.send below
	 * all receive it.
	 */
	private Activity context;

	public ListViewGroupTopicsCommentAdapter(Activity context, List<GroupTopicsComment> data, int resource) {
		this.listItems = data;
		this.listContainer = LayoutInflater.from(context);	//创建视图容器并设置上下文 
		this.itemViewResource = resource;
		this.bitmapUtils = new BitmapUtils(context);
		this.context = context;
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
		listItemView.head = (ImageView) convertView.findViewById(R.id.item_topicscomment_head);
		listItemView.name = (TextView) convertView.findViewById(R.id.item_topicscomment_name);
		listItemView.time = (TextView) convertView.findViewById(R.id.item_topicscomment_time);
		listItemView.content = (TextView) convertView.findViewById(R.id.item_topicscomment_content);
		listItemView.duration = (TextView) convertView.findViewById(R.id.item_topicscomment_duration);
		listItemView.voiceIcon = (ImageView) convertView.findViewById(R.id.item_topicscomment_icon);
		listItemView.voiceLayout = (LinearLayout) convertView.findViewById(R.id.item_topicscomment_voice_layout);
		listItemView.layout = (RelativeLayout) convertView.findViewById(R.id.item_topicscomment_layout);

		// 设置文字和图片
		final GroupTopicsComment comment = listItems.get(position);
		// The name view's tag holds this row's comment bean.
		listItemView.name.setTag(comment);
		if(CommonUtil.isNotEmpty(comment.getShow_user_avatar())) {
			bitmapUtils.display(listItemView.head, comment.getShow_user_avatar());
		}
		listItemView.name.setText(comment.getShow_user_name());
		listItemView.time.setText(comment.getShow_time());
		//音频和文字只会出现其中一种
		if(CommonUtil.isNotEmpty(comment.getShow_content())) {
			listItemView.content.setText(comment.getShow_content());
			listItemView.content.setVisibility(View.VISIBLE);
			listItemView.voiceLayout.setVisibility(View.GONE);
		} else {
			listItemView.duration.setText(CommentUtil.initDurationText(comment.getShow_voiceDuration()));
			listItemView.content.setVisibility(View.GONE);
			listItemView.voiceLayout.setVisibility(View.VISIBLE);
			listItemView.voiceLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A voice row with no URL stays tappable but the tap does nothing.
					if(CommonUtil.isEmpty(comment.getShow_voiceUrl())) {
						return;
					}
					CommentUtil.play(comment.getShow_voiceUrl(), listItemView.voiceIcon);
				}
			});
		}
		//如果回贴者是当前登录用户，可以删除
		if(null != MyApplication.getInstance().getLoginUserId() && MyApplication.getInstance().getLoginUserId().equals(comment.getUserId())){
			listItemView.layout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					// Index 0 is the delete item and index 1 is cancel, so only which == 0 leads
					// anywhere.
					builder.setItems(new String[] { "删除回帖", "取消" }, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which == 0) {
								// A second dialog asks for confirmation, and the request is sent
								// only from its ok callback.
								UiUtil.showDialog(context, "删除后无法恢复，确定删除此回贴？", true, new UiUtil.DialogCallback() {
									@Override
									public void ok() {
										// The reply id is sent as the single parameter "id"; the
										// final true argument is passed through to HttpUtil.send
										// unchanged.
										HttpUtil.send(context, HttpUtil.URL_TOPICS_COMMENT_DELETE,
												HttpUtil.initHttpParam(new String[] { "id" }, new Object[] { comment.getId() }),
												new HttpCallback() {
													public void success(String result) {
														// The event carries no payload and the adapter does
														// not remove the row itself; whoever handles the
														// event decides what is reloaded.
														EventBus.getDefault().post(new MessageEvent(MessageEvent.RELOAD_TOPICS_DETAIL, null));
													}
												}, true);
									}
									@Override
									public void cancel() {
									}
								});
							}
						}
					});
					builder.show();
					// Returning false reports the long press as not consumed.
					return false;
				}
			});
		}
		return convertView;
	}

	/**
	 * Child views of one freshly inflated reply row, including the root layout that receives the
	 * long-press listener.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView head;
		public TextView name;
		public TextView time;
		public TextView content;
		public TextView duration;
		public ImageView voiceIcon;
		private LinearLayout voiceLayout;
		public RelativeLayout layout;
	}
}
