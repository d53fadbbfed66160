// Stand-in for the IMA auto-play video player screen: the VideoView player of
// ImaVideoPlayerActivity, started as soon as the screen opens.
package com.belravel.nba.mobile.video.ima;

public class ImaVideoAutoPlayerActivity extends ImaVideoPlayerActivity {

	@Override
	protected void populateViews() {
		super.populateViews();
		video.start();
	}
}
