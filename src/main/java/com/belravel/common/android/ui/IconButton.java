package com.belravel.common.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belravel.nba.mobileapp.R;

/** A titlebar button showing one icon; from resource version 2 on the icon takes the titlebar's text colour. */
public class IconButton extends FrameLayout {

	public IconButton(Context context, int iconRes, int resourceVersion) {
		super(context);
		// Inflated into this frame with attachToRoot set, so the icon id is found on this view.
		LayoutInflater.from(context).inflate(R.layout.view_button_titlebar, this, true);
		ImageView icon = findViewById(R.id.view_button_titlebar_icon);
		icon.setImageResource(iconRes);
		// Below version 2 the icon keeps its own colours; from 2 on it is tinted with
		// titlebar_text.
		if (resourceVersion >= 2)
			icon.setColorFilter(getResources().getColor(R.color.titlebar_text, null));
		setClickable(true);
	}
}
