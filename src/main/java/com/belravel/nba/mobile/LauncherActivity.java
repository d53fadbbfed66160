package com.belravel.nba.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.media.MediaActivity;

/** The app's entry: opens the home screen, the media hub. */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MediaActivity.class));
		finish();
	}
}
