/*
 * Collects a Boolean flow and asks the fragment to show its bottom sheet whenever false arrives;
 * true is ignored.
 */
package com.dranotix.prepurchase.base

import kotlinx.coroutines.flow.FlowCollector

internal class CheckDialogDismissalCollector(private val fragment: PrePurchaseBaseFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if(value.not()) {
            fragment.showBottomSheet()
        }
    }
}
