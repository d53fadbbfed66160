package com.belravel.nba.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.nba.mobile.media.MediaActivity;
import com.belravel.nba.mobile.onboarding.Onboarding;

/** The app's entry: onboarding on a first start, then the home screen, the media hub. */
public class LauncherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Onboarding.start(this, this::home);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result, whatever its request or result code, goes on to the home screen.
		home();
	}

	private void home() {
		startActivity(new Intent(this, MediaActivity.class));
		// Leaves the back stack, so Back from the home screen does not return here.
		finish();
	}
}
