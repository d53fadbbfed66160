/*
 * Generic RecyclerView adapter that shows each item as a row, with text, image and tap handling
 * supplied by subclasses through the abstract getters and optional hooks. setItems copies the
 * given list into the adapter's own list and redraws every row. onBindViewHolder asks the subclass
 * for the title, subtitle and image URL on each bind and hides views whose value is missing.
 * RowHolder looks up the three views once per row view, so rebinding reuses them.
 */
package com.belravel.concessions.ui.common;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belravel.concessions.R;
import com.belravel.concessions.core.util.UniversalPicasso;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of rows with a title, an optional subtitle and an optional image; a tap on a row is
 * reported to the {@link OnItemClickListener}.
 */
public abstract class RowAdapter<T> extends RecyclerView.Adapter<RowAdapter.RowHolder> {

    /**
     * The adapter's own list; setItems refills it rather than holding the caller's list.
     */
    private final List<T> items = new ArrayList<>();
    private OnItemClickListener<T> onItemClickListener;

    protected abstract String getTitle(T item);

    protected abstract String getSubtitle(T item);

    /**
     * Returning null, the default, hides the image view, so subclasses that keep this default show
     * text-only rows.
     */
    protected String getImageUrl(T item) {
        return null;
    }

    protected void onImageClick(T item) {
    }

    public void setItems(List<T> items) {
        // Clearing first means a null argument leaves an empty list, so null and an empty list
        // both show no rows.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.com_belravel_concessions_ui_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        final T item = items.get(position);
        holder.title.setText(getTitle(item));
        String subtitle = getSubtitle(item);
        holder.subtitle.setText(subtitle);
        // A null or empty subtitle collapses its view, so a row then shows its title alone.
        holder.subtitle.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        String imageUrl = getImageUrl(item);
        // Only null hides the image; an empty string still shows the view and is passed to the
        // loader.
        holder.image.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        if (imageUrl != null) {
            UniversalPicasso.getInstance().loadURLIntoImageView(holder.image.getContext(), imageUrl, holder.image);
            holder.image.setOnClickListener(v -> onImageClick(item));
        }
        // The listener field is read at tap time, not at bind time, so a listener set after the
        // rows are drawn still receives taps; with none set, taps do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final ImageView image;

        RowHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.row_title);
            subtitle = itemView.findViewById(R.id.row_subtitle);
            image = itemView.findViewById(R.id.row_image);
        }
    }
}
