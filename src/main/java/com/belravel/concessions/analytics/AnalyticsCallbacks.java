/*
 * Implemented by the host app to receive page views with a millisecond value, and actions together
 * with their page.
 */
package com.belravel.concessions.analytics;

public interface AnalyticsCallbacks {

    void onPageView(Page page, long millis);

    void onActionPerform(Action action, Page page);
}
