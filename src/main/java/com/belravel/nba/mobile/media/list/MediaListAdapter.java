/*
 * Backs a ListView with MediaRow entries, drawn through MediaRowViews with the list's kinds. The
 * read ids are queried once per setItems, including the call from the constructor, so the dimmed
 * state holds until the next setItems.
 */
package com.belravel.nba.mobile.media.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;

import java.util.ArrayList;
import java.util.Set;

/** The media hub's list; items already opened show dimmed. Only item rows can be tapped. */
public class MediaListAdapter extends BaseAdapter {
	private final Context context;
	private ArrayList<MediaRow> rows;
	private Set<String> readIds;

	public MediaListAdapter(Context context, ArrayList<MediaRow> rows) {
		this.context = context;
		setItems(rows);
	}

	/** Shows these rows, with the read state as it is now. */
	public void setItems(ArrayList<MediaRow> rows) {
		this.rows = rows;
		// Runs the database query on the calling thread.
		readIds = new ViewedMediaDbHelper(context).readIds();
	}

	public MediaRow itemAtIndex(int index) {
		return rows.get(index);
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// One view type per kind, so ListView only passes a recycled view of the same kind to
		// getView.
		return MediaRowViews.KINDS;
	}

	@Override
	public int getItemViewType(int position) {
		return MediaRowViews.kind(rows.get(position), false);
	}

	@Override
	public boolean areAllItemsEnabled() {
		// False makes ListView ask isEnabled for each row, and rows without an item then cannot be
		// tapped.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return rows.get(position).item != null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int kind = getItemViewType(position);
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(MediaRowViews.layout(kind), parent, false);
		MediaRowViews.bind(view, rows.get(position), kind, readIds);
		return view;
	}
}
