package com.evrolio.zwlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Message;

import java.util.List;

public class ListViewMessageAdapter extends BaseAdapter {

	private List<Message> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;

	public ListViewMessageAdapter(Context context, List<Message> listItems,
			int itemViewResource) {
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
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
		ListItemView holder;
		if (convertView == null) {
			convertView = listContainer.inflate(itemViewResource, null);
			holder = new ListItemView();
			holder.unread = (ImageView) convertView.findViewById(R.id.item_message_unread);
			holder.content = (TextView) convertView.findViewById(R.id.item_message_content);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		Message message = listItems.get(position);
		holder.content.setTag(message);
		holder.content.setText(message.getContent());
		if (message.getUnread() != null && message.getUnread().intValue() == 1) {
			holder.unread.setVisibility(View.VISIBLE);
		} else {
			holder.unread.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class ListItemView {
		public ImageView unread;
		public TextView content;
	}

}
