/*
 * Callback that takes a string map, ignores its contents, and only writes an info-level Timber log
 * line reporting venue load success.
 */
package com.dranotix.prepurchase.base

import timber.log.Timber

internal object LoadDiscoveryVenueSucceeded :
    ((Map<String, String>) -> Unit) {
    override fun invoke(it: Map<String, String>) {
        Timber.i("PrePurchase Load Discovery Venue - Google Analytics Succeeded")
    }
}
