/*
 * Shows a MediaRow array in a staggered grid, drawing each row through MediaRowViews with the kind
 * it reports for grid use. The read ids come from ViewedMediaDbHelper once per set of rows:
 * setItems drops them and the first bind reloads them.
 */
package com.belravel.nba.mobile.home.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.media.db.ViewedMediaDbHelper;
import com.belravel.nba.mobile.media.list.MediaRow;
import com.belravel.nba.mobile.media.list.MediaRowViews;

import java.util.Set;

/** The media hub's cards grid; headers, ads and the no-media note span all columns. A tapped card opens its item. */
public class MediaRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private MediaRow[] rows = new MediaRow[0];
	private Set<String> readIds;

	public void setItems(MediaRow[] rows) {
		this.rows = rows;
		readIds = null;
	}

	@Override
	public int getItemCount() {
		return rows.length;
	}

	@Override
	public int getItemViewType(int position) {
		// true selects the grid's kinds; the list adapter asks with false.
		return MediaRowViews.kind(rows[position], true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int kind) {
		View view = LayoutInflater.from(parent.getContext()).inflate(MediaRowViews.layout(kind), parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		View view = holder.itemView;
		// Loaded lazily on the first bind after setItems, so one query serves every row of that
		// set.
		if (readIds == null)
			readIds = new ViewedMediaDbHelper(view.getContext()).readIds();
		MediaRow row = rows[position];
		int kind = getItemViewType(position);
		MediaRowViews.bind(view, row, kind, readIds);
		// Only cards take one column; every other kind spans the full width. The check skips views
		// laid out by another kind of layout manager.
		if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)
			((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).setFullSpan(kind != MediaRowViews.CARD);
		if (row.item != null)
			view.setOnClickListener(v -> MediaActivity.playMediaItem(v.getContext(), row.item, null));
	}
}
