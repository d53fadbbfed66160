package com.belravel.common.android.ads;

import android.net.Uri;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.Http;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.android.xml.NodeFactory;

import rx.Observable;

/** Asks the ad service (on the feed server) for the ads of a screen. */
public class AdService {

	/** Emits the screen's inline ads once, or nothing when the screen has none or the request fails. */
	public static Observable<AdsData.InlineAds> getInlineAdsObservable(String major, String minor) {
		// Inline ads live under the base URL at ads/inline, with no league override passed.
		Uri.Builder url = Uri.parse(BaseConfig.getBaseUrl(null) + "ads/inline").buildUpon();
		// A null major or minor is left out of the query rather than sent empty.
		if (major != null) url.appendQueryParameter("major", major);
		if (minor != null) url.appendQueryParameter("minor", minor);
		// The blocking GET runs on whatever scheduler the subscriber chooses; network and parse
		// errors alike end in the empty stream below.
		return Observable.fromCallable(() -> new AdsData.InlineAds(NodeFactory.nodeFromBytes(Http.get(url.toString()))))
				.filter(ads -> ads.ads.length > 0)
				.onErrorResumeNext(error -> {
					DLog.v("No inline ads: " + error);
					return Observable.empty();
				});
	}
}
