/*
 * Callback that takes a string map, ignores its contents, and only writes an info-level Timber log
 * line reporting artist load success.
 */
package com.dranotix.prepurchase.base

import timber.log.Timber

internal object LoadDiscoveryArtistSucceeded :
    ((Map<String, String>) -> Unit) {
    override fun invoke(it: Map<String, String>) {
        Timber.i("PrePurchase Load Discovery Artist - Google Analytics Succeeded")
    }
}
