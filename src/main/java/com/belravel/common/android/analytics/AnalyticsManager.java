/*
 * Counts visible screens and records numbered actions into one shared session. YinzActivity calls
 * screenStarted in onStart and screenStopped in onStop. When the count falls to zero, the session
 * goes to AnalyticsService.upload and is cleared, so the next screen or action opens a new one.
 * Each action's number is the session's action count at the moment it is built. Every method that
 * reads or writes the session or the count is synchronized on the class, either directly or
 * through registerAction.
 */
package com.belravel.common.android.analytics;

import android.text.TextUtils;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;

/**
 * Keeps the current analytics session and its actions. A session starts with the first action or
 * the first visible screen and ends when no screen of the app is visible; it is then uploaded to
 * the analytics service.
 */
public class AnalyticsManager {
	public static AnalyticsSession currentSession;
	/**
	 * Counts screens between onStart and onStop; overlapping activity transitions can briefly
	 * raise it to 2 or more, which keeps one session across screen changes.
	 */
	private static int visibleScreens;

	public static synchronized boolean hasCurrentSession() {
		return currentSession != null;
	}

	public static synchronized void screenStarted() {
		visibleScreens++;
		if (currentSession == null)
			currentSession = new AnalyticsSession();
	}

	public static synchronized void screenStopped() {
		// Only a drop to zero or below with a session open uploads it; for example, a count of 2
		// stopping to 1 keeps the session. Resetting to 0 lets a later screenStarted count from 1.
		if (--visibleScreens <= 0 && currentSession != null) {
			visibleScreens = 0;
			AnalyticsService.upload(currentSession);
			currentSession = null;
		}
	}

	public static synchronized void registerAction(AnalyticsAction action) {
		if (currentSession == null)
			currentSession = new AnalyticsSession();
		currentSession.add(action);
		DLog.v("Analytics", action.toString());
	}

	/**
	 * The parameters come minor first, then major: the helpers pass the event or page as minor and
	 * the group name, such as ONBOARDING, as major.
	 */
	public static synchronized void registerAction(String type, String minor, String major, String extra) {
		// The number is taken before any session exists, so with none the action gets 0, and
		// registerAction then opens the session it becomes the first action of.
		int number = currentSession == null ? 0 : currentSession.getActionEndCount();
		registerAction(new AnalyticsAction(type, number, major, minor, extra, BaseConfig.CURRENT_URL_ID));
	}

	public static void trackEvent(String event) {
		registerAction(AnalyticsAction.ActionType.TRACK_EVENT.toString(), event, null, null);
	}

	public static void registerOnboardingSkip(String page) {
		registerAction(AnalyticsAction.ActionType.ONBOARDING_SKIP.toString(), page, "ONBOARDING", null);
	}

	public static void registerOnboardingPageView(String page) {
		registerAction(AnalyticsAction.ActionType.ONBOARDING_PAGE_VIEW.toString(), page, "ONBOARDING", null);
	}

	public static void registerOnboardingOptIn(String page) {
		registerAction(AnalyticsAction.ActionType.ONBOARDING_OPT_IN.toString(), page, "ONBOARDING", null);
	}

	public static void registerTMPresenceTicketScreenShown() {
		tmPresence("TICKET_SCREEN", null);
	}

	public static void registerTMPresenceManageTicketScreenShown(String eventId) {
		tmPresence("MANAGE_TICKET", eventId);
	}

	public static void registerTMPresenceAddPaymentInfoScreenShown(String eventId) {
		tmPresence("ADD_PAYMENT_INFO", eventId);
	}

	public static void registerTMPresenceTicketBarcodeScreenShown(String eventId) {
		tmPresence("TICKET_BARCODE", eventId);
	}

	public static void registerTMPresenceTicketDetailScreenShown(String eventId) {
		tmPresence("TICKET_DETAIL", eventId);
	}

	public static void registerTMPresenceTransferInitatedScreenShown(String eventId, String ticketCount, String faceValue) {
		tmPresence("TRANSFER_INITIATED", eventId, ticketCount, faceValue);
	}

	public static void registerTMPresenceTransferAcceptedScreenShown() {
		tmPresence("TRANSFER_ACCEPTED", null);
	}

	public static void registerTMPresenceTransferCancelledScreenShown(String eventId, String transferId) {
		tmPresence("TRANSFER_CANCELLED", eventId, transferId);
	}

	public static void registerTMPresenceResaleInitiatedScreenShown(String eventId, String buyerFees, String sellerFees, String sellerPayout, String originalFaceValue) {
		tmPresence("RESALE_INITIATED", eventId, buyerFees, sellerFees, sellerPayout, originalFaceValue);
	}

	public static void registerTMPresenceResaleCancelledScreenShown(String eventId, String postingId) {
		tmPresence("RESALE_CANCELLED", eventId, postingId);
	}

	public static void registerTMPresenceResaleUpdatedScreenShown(String eventId, String buyerFees, String sellerFees, String sellerPayout, String originalFaceValue, String price, String postingId) {
		tmPresence("RESALE_UPDATED", eventId, buyerFees, sellerFees, sellerPayout, originalFaceValue, price, postingId);
	}

	public static void registerTMPresenceAddToWalletInitiatedScreenShown(String eventId) {
		tmPresence("ADD_TO_WALLET_INITIATED", eventId);
	}

	/**
	 * Builds the type TM_PRESENCE_<screen>, with the event id as minor and the data joined by "|"
	 * as extra, or null when there is none; for example, TRANSFER_INITIATED, e1, 2, 40 gives extra
	 * 2|40.
	 */
	private static void tmPresence(String screen, String eventId, String... data) {
		registerAction("TM_PRESENCE_" + screen, eventId, "TM_PRESENCE", data.length == 0 ? null : TextUtils.join("|", data));
	}
}
