package com.belravel.common.android.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belravel.common.android.analytics.AnalyticsInterface;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.ui.IconButton;
import com.belravel.common.android.ui.Titlebar;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Http;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.Node;
import com.belravel.common.android.xml.NodeFactory;
import com.belravel.nba.mobileapp.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * A screen filled from an XML feed. On create: {@link #populateViews()}, {@link #populateTitlebar()},
 * then the GET of {@link #getLoadingUrl()}, parsed into a {@link Node} and handed to
 * {@link #loadWithNode(Node)} off the main thread, then {@link #populate()} on it. A failed load
 * shows the error state, which a tap (or the refresh button) retries.
 */
public abstract class LoadingActivity extends YinzMenuActivity implements View.OnClickListener {
	protected Titlebar titlebar;
	protected LayoutInflater inflate;
	protected Handler mainHandler;
	protected CompositeSubscription subscriptions;
	protected AnalyticsInterface analyticsInterface = AnalyticsManager::trackEvent;
	protected IconButton refreshButton;

	private View status;
	private boolean resumedBefore, failed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate because YinzMenuActivity.onCreate calls
		// populateViews, which subclasses may use them from.
		inflate = getLayoutInflater();
		mainHandler = new Handler(Looper.getMainLooper());
		subscriptions = new CompositeSubscription();
		super.onCreate(savedInstanceState);
		// The titlebar exists only after super.onCreate, so populateViews runs before it and must
		// not touch it.
		titlebar = new Titlebar(this, getSupportActionBar());
		populateTitlebar();
		// Added over the content at full size, so while visible it covers the whole screen and
		// takes its taps.
		status = inflate.inflate(R.layout.loading_status, null);
		status.setOnClickListener(this);
		addContentView(status, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		load();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume follows onCreate, which already loaded; later resumes reload only if
		// shouldAutoupdate.
		if (resumedBefore && shouldAutoupdate())
			load();
		resumedBefore = true;
	}

	@Override
	protected void onDestroy() {
		// Unsubscribing drops pending results, so populate never runs on a destroyed screen.
		subscriptions.unsubscribe();
		super.onDestroy();
	}

	protected String getLoadingUrl() {
		// The result is the base URL plus the string of getLoadingPath(). Subclasses must override
		// that method, since the default 0 is not a valid string resource.
		return BaseConfig.getBaseUrl(getOverrideLeagueString()) + getString(getLoadingPath());
	}

	protected int getLoadingPath() {
		return 0;
	}

	protected int getAnalyticsMajorResource() {
		return 0;
	}

	@Override
	public String getAnalyticsMajorString() {
		// Zero means no major, and YinzMenuActivity then reports no page view.
		return getAnalyticsMajorResource() == 0 ? null : getString(getAnalyticsMajorResource());
	}

	/** Whether the screen stays covered by the loading state until its load ends. */
	protected boolean loadRequired() {
		return false;
	}

	/** Whether the screen loads again each time it comes back. */
	public boolean shouldAutoupdate() {
		return true;
	}

	protected boolean usesRefreshButton() {
		return false;
	}

	/** Reads the parsed feed; runs off the main thread. */
	protected abstract void loadWithNode(Node node);

	/** Shows what {@link #loadWithNode(Node)} read; runs on the main thread. */
	protected abstract void populate();

	protected void populateTitlebar() {
		titlebar.setActivityTitle(getTitle());
		if (usesRefreshButton()) {
			refreshButton = titlebar.setLeftIconButton(R.drawable.icon_refresh, this, BaseConfig.RESOURCE_VERSION);
			refreshButton.findViewById(R.id.view_button_titlebar_icon).setContentDescription(getString(R.string.acc_titlebar_button_refresh));
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		if (titlebar != null)
			titlebar.setActivityTitle(title);
	}

	@Override
	public void onClick(View v) {
		// A tap on the status view retries only in the error state; while loading it does nothing.
		if (v == refreshButton || (v == status && failed))
			load();
	}

	private void load() {
		// Read on the main thread before the request, so the URL is fixed for this load.
		final String url = getLoadingUrl();
		// The loading cover shows only when loadRequired; otherwise the old content stays visible
		// while reloading.
		showStatus(loadRequired(), R.string.loading);
		subscriptions.add(Observable.fromCallable(() -> {
					Node node = NodeFactory.nodeFromBytes(Http.get(url));
					// loadWithNode runs on the io thread, and an exception there fails the load
					// just like a network error.
					loadWithNode(node);
					return node;
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(node -> {
					// The cover is hidden before populate; on error it shows again whatever
					// loadRequired says.
					status.setVisibility(View.GONE);
					populate();
				}, error -> {
					DLog.v("Loading " + url + " failed: " + error);
					showStatus(true, R.string.loading_error);
				}));
	}

	private void showStatus(boolean visible, int message) {
		status.setVisibility(visible ? View.VISIBLE : View.GONE);
		((TextView) status.findViewById(R.id.loading_status_text)).setText(message);
		// Any message other than the error resets failed, so a tap during a reload does not start
		// another.
		failed = message == R.string.loading_error;
		status.findViewById(R.id.loading_status_progress).setVisibility(failed ? View.GONE : View.VISIBLE);
	}
}
