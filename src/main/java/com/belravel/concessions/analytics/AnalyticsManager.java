/*
 * Looks up the host app's callbacks again on each call, so events fired while none are set are
 * dropped without error.
 */
package com.belravel.concessions.analytics;

import com.belravel.concessions.ConcessionsSDK;

/**
 * Forwards the SDK's analytics to the callbacks the host app set, if any.
 */
public class AnalyticsManager {

    public static void performAction(Action action, Page page) {
        AnalyticsCallbacks callbacks = ConcessionsSDK.getInstance().getAnalyticsCallbacks();
        if (callbacks != null) {
            callbacks.onActionPerform(action, page);
        }
    }

    /**
     * millis is forwarded unchanged; its meaning is fixed by the callers.
     */
    public static void performPageView(Page page, long millis) {
        AnalyticsCallbacks callbacks = ConcessionsSDK.getInstance().getAnalyticsCallbacks();
        if (callbacks != null) {
            callbacks.onPageView(page, millis);
        }
    }
}
