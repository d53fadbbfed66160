/*
 * Immutable analytics page: a type, only CONCESSIONS so far, and a minor string that
 * CheckoutAction copies as its own minor.
 */
package com.belravel.concessions.analytics;

/**
 * A screen as analytics names it.
 */
public class Page {

    public enum PageType {
        CONCESSIONS
    }

    private final PageType pageType;
    private final String minor;

    public Page(PageType pageType, String minor) {
        this.pageType = pageType;
        this.minor = minor;
    }

    public PageType getPageType() {
        return pageType;
    }

    public String getMinor() {
        return minor;
    }
}
