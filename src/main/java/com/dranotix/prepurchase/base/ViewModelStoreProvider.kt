/*
 * Returns the ViewModelStore of the owner that ownerProducer gives at call time, not one captured
 * earlier.
 */
package com.dranotix.prepurchase.base

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class ViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) :
    (() -> ViewModelStore) {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
