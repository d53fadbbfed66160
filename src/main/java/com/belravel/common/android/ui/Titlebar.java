package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.belravel.nba.mobileapp.R;

/**
 * The screen's title bar, drawn in the action bar: a left button, a centre (the title or a view)
 * and a right button. An explicit centre title or view wins over the activity's title.
 */
public class Titlebar {
	private final FrameLayout left, center, right;
	private final TextView title;
	/**
	 * Once set, activity titles no longer replace the centre, and nothing here resets it.
	 */
	private boolean explicitCenter;

	public Titlebar(Context context, ActionBar actionBar) {
		View bar = LayoutInflater.from(context).inflate(R.layout.titlebar, null);
		left = bar.findViewById(R.id.titlebar_left);
		center = bar.findViewById(R.id.titlebar_center);
		right = bar.findViewById(R.id.titlebar_right);
		title = bar.findViewById(R.id.titlebar_title);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The bar fills the whole action bar, in place of the action bar's own title.
		actionBar.setCustomView(bar, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setCenterTitle(String text) {
		explicitCenter = true;
		showTitle(text);
	}

	/** Shows the activity's title unless an explicit centre was set. */
	public void setActivityTitle(CharSequence text) {
		if (!explicitCenter)
			showTitle(text);
	}

	private void showTitle(CharSequence text) {
		// The title view is removed with everything else and re-added, so a title can replace an
		// earlier centre view.
		center.removeAllViews();
		center.addView(title);
		title.setText(text);
	}

	public void setCenterView(View view) {
		explicitCenter = true;
		center.removeAllViews();
		center.addView(view);
	}

	public IconButton setLeftIconButton(int iconRes, View.OnClickListener listener, int resourceVersion) {
		return setButton(left, iconRes, listener, resourceVersion);
	}

	public IconButton setRightIconButton(int iconRes, View.OnClickListener listener, int resourceVersion) {
		return setButton(right, iconRes, listener, resourceVersion);
	}

	private IconButton setButton(FrameLayout slot, int iconRes, View.OnClickListener listener, int resourceVersion) {
		IconButton button = new IconButton(slot.getContext(), iconRes, resourceVersion);
		button.setOnClickListener(listener);
		// Each slot holds one button, so setting a new one replaces the old.
		slot.removeAllViews();
		slot.addView(button);
		return button;
	}
}
