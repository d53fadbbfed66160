/*
 * Extension that suspends on the fragment's view model onSignOut and returns its result.
 */
package com.dranotix.prepurchase.base

internal suspend fun PrePurchaseBaseFragment.signOut() = viewModel.onSignOut()
