package com.belravel.common.android.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the legacy onboarding flow: those the app configuration serves, less the ones this
 * device has viewed already (so a later start shows only pages added since).
 */
public class LegacyOnboardingConfig {
	private static final LegacyOnboardingConfig INSTANCE = new LegacyOnboardingConfig();

	/**
	 * Guarded by this object's lock, and read only through the synchronized getters.
	 */
	private final List<OnboardingPage> pages = new ArrayList<>();

	/** Makes the action of a page's button, or returns null for the app's default factory to make it. */
	public interface PageActionFactory {
		OnboardingPageAction create(OnboardingPage page, Activity activity);
	}

	public static LegacyOnboardingConfig getInstance() {
		return INSTANCE;
	}

	private static SharedPreferences viewed(Context context) {
		// Keys are page ids; a key's presence alone marks a page viewed, and the stored value is
		// never read.
		return context.getSharedPreferences("onboarding viewed pages", Context.MODE_PRIVATE);
	}

	/** @param json the served pages, in order; null for none */
	public synchronized void setPages(Context context, JSONArray json) throws JSONException {
		// The list is replaced on each call, so pages viewed since the last call are dropped now.
		pages.clear();
		for (int i = 0; json != null && i < json.length(); i++) {
			OnboardingPage page = new OnboardingPage(json.getJSONObject(i));
			// The filter applies only here: a page marked viewed later stays in the list until the
			// next setPages.
			if (!viewed(context).contains(page.id))
				pages.add(page);
		}
	}

	/** The page at that index, or null past the pages. */
	public synchronized OnboardingPage getPage(int index) {
		return index >= 0 && index < pages.size() ? pages.get(index) : null;
	}

	public synchronized int getNumberOfPages() {
		return pages.size();
	}

	public void viewedPage(Context context, String id) {
		// apply writes in the background, and the in-memory list is not changed.
		viewed(context).edit().putBoolean(id, true).apply();
	}

	public synchronized void clearOnboardingPages() {
		pages.clear();
	}

	/** Handles pages without an action (their button only moves on); the permission steps are the app's. */
	public PageActionFactory getPageActionFactory() {
		// Action0::call runs onDone at once, so a NONE page's button simply advances.
		return (page, activity) -> page.action == OnboardingPage.PageActionType.NONE ? Action0::call : null;
	}
}
