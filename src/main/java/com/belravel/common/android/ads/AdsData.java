package com.belravel.common.android.ads;

import com.belravel.common.android.xml.Node;

import java.util.ArrayList;

/** Ad configurations of the ad service. */
public class AdsData {

	/** Ads placed in a list: the first after row {@code starting_index}, then every {@code frequency} rows. */
	public static class InlineAds {
		public int starting_index;
		public int frequency;
		public InlineAd[] ads;

		InlineAds(Node node) {
			// Both attributes are required: a missing or non-numeric value throws
			// NumberFormatException, which AdService turns into no ads.
			starting_index = Integer.parseInt(node.getAttribute("startingIndex"));
			frequency = Integer.parseInt(node.getAttribute("frequency"));
			ArrayList<InlineAd> list = new ArrayList<>();
			for (Node ad : node.getChildrenWithName("Ad"))
				list.add(new InlineAd(ad));
			// An element with no Ad children gives an empty array, which AdService filters out.
			ads = list.toArray(new InlineAd[0]);
		}
	}

	public static class InlineAd {
		public final String id, image_url, click_url;

		InlineAd(Node node) {
			id = node.getAttribute("id");
			image_url = node.getAttribute("image");
			click_url = node.getAttribute("click");
		}
	}
}
