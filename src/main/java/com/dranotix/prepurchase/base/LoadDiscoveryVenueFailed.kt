/*
 * No-argument callback whose only effect is an info-level Timber log line reporting the venue load
 * failure.
 */
package com.dranotix.prepurchase.base

import timber.log.Timber

internal object LoadDiscoveryVenueFailed : (() -> Unit) {
    override fun invoke() {
        Timber.i("PrePurchase Load Discovery Venue - Google Analytics Failed")
    }
}
