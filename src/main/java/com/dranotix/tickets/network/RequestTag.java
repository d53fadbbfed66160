package com.dranotix.tickets.network;

/** Tags of queued requests. */
public enum RequestTag {
    /**
     * Volley can cancel all queued requests that share a tag.
     */
    EDIT_BANK_ACCOUNT
}
