/*
 * Reads a SerializableMediaItem and optional share data from its intent, and creates its
 * MediaPlayer only on the first play tap. togglePlay keeps the playing flag and the button text in
 * step with the player, and onDestroy releases the player if one was made.
 */
package com.belravel.nba.mobile.media.audio;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belravel.common.android.model.SocialShareData;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.ImageCache;
import com.belravel.nba.mobile.media.data.SerializableMediaItem;
import com.belravel.nba.mobileapp.R;

/** Plays an audio item: its title, date, text and picture, a play/pause button and a share button. */
public class AudioActivity extends YinzMenuActivity {
	public static final String EXTRA_ITEM = "Audio activity extra item";
	public static final String EXTRA_SOCIAL = "Audio activity extra social share data";

	private SerializableMediaItem item;
	private MediaPlayer player;
	private Button play;
	private boolean playing;

	@Override
	protected void populateViews() {
		setContentView(R.layout.audio_activity);
		item = (SerializableMediaItem) getIntent().getSerializableExtra(EXTRA_ITEM);
		// May be null; then the share button is disabled, so its listener never reads the null
		// data.
		SocialShareData social = (SocialShareData) getIntent().getSerializableExtra(EXTRA_SOCIAL);
		setTitle(item.title);
		((TextView) findViewById(R.id.audio_title)).setText(item.title);
		((TextView) findViewById(R.id.audio_date)).setText(item.date);
		((TextView) findViewById(R.id.audio_body)).setText(item.body);
		ImageCache.into((ImageView) findViewById(R.id.audio_image), item.image);
		play = findViewById(R.id.audio_play);
		play.setOnClickListener(v -> togglePlay());
		findViewById(R.id.audio_share).setEnabled(social != null);
		// The shared text is the share text, a space, then the link.
		findViewById(R.id.audio_share).setOnClickListener(v -> startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, social.text + " " + social.url), null)));
	}

	private void togglePlay() {
		// First tap: the player prepares in the background and starts itself when ready, while the
		// button already reads pause.
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(item.url);
				player.setOnPreparedListener(MediaPlayer::start);
				player.prepareAsync();
			} catch (Exception e) {
				DLog.v("Cannot play " + item.url + ": " + e);
				play.setEnabled(false);
				return;
			}
		} else if (playing) {
			player.pause();
		} else {
			player.start();
		}
		playing = !playing;
		play.setText(playing ? R.string.audio_pause : R.string.audio_play);
	}

	@Override
	protected void onDestroy() {
		// Null when play was never tapped.
		if (player != null)
			player.release();
		super.onDestroy();
	}

	@Override
	public String getAnalyticsMajorString() {
		return getString(R.string.analytics_res_major_audio);
	}

	@Override
	public String getAnalyticsMinorString() {
		return item.id;
	}
}
