package com.evrolio.zwlapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrolio.zwlapp.R;
import com.evrolio.zwlapp.bean.Guide;

import java.util.List;

public class ListViewGuideUserAdapter extends BaseAdapter {

	private List<Guide> listItems;
	private LayoutInflater listContainer;
	private int itemViewResource;

	public ListViewGuideUserAdapter(Context context, List<Guide> listItems,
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
			holder.title = (TextView) convertView.findViewById(R.id.item_guide_user_title);
			holder.state = (TextView) convertView.findViewById(R.id.item_guide_user_state);
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		Guide guide = listItems.get(position);
		holder.title.setTag(guide);
		holder.title.setText(guide.getLatestWords());
		holder.state.setText(guide.getStatusDescription());
		return convertView;
	}

	static class ListItemView {
		public TextView title;
		public TextView state;
	}

}
