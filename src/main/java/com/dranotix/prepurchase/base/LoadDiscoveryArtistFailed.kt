/*
 * No-argument callback whose only effect is an info-level Timber log line reporting the artist
 * load failure.
 */
package com.dranotix.prepurchase.base

import timber.log.Timber

internal object LoadDiscoveryArtistFailed : (() -> Unit) {
    override fun invoke() {
        Timber.i("PrePurchase Load Discovery Artist - Google Analytics Failed")
    }
}
