/*
 * Feeds the inbox list from MessageRows that setItems replaces wholesale and announces with
 * notifyDataSetChanged. Every row uses one layout, which getView fills by row type, setting each
 * visibility both ways so a recycled view is fully reset.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;

/** The inbox rows: title and date, with "Delete" on rows of the edit mode. */
public class MessageAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Starts empty, so getCount is 0 before setItems; setItems keeps the caller's list itself.
	 */
	private ArrayList<MessageRow> items = new ArrayList<>();

	public MessageAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<MessageRow> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public MessageRow itemAtIndex(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return itemAtIndex(i);
	}

	@Override
	public long getItemId(int i) {
		// Positions serve as ids, so an id stays with a position, not with a message, when the
		// list changes.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.message_row, parent, false);
		MessageRow row = itemAtIndex(i);
		TextView title = view.findViewById(R.id.message_row_title);
		TextView date = view.findViewById(R.id.message_row_date);
		// A NONE row has no message: it shows the no-messages text and hides the date.
		if (row.type == MessageRow.Type.NONE) {
			title.setText(R.string.messages_none);
			date.setVisibility(View.GONE);
		} else {
			title.setText(row.message.title);
			date.setText(DateFormat.getMediumDateFormat(context).format(row.message.date));
			date.setVisibility(View.VISIBLE);
		}
		// The delete control shows only on REMOVE rows.
		view.findViewById(R.id.message_row_delete).setVisibility(row.type == MessageRow.Type.REMOVE ? View.VISIBLE : View.GONE);
		return view;
	}
}
