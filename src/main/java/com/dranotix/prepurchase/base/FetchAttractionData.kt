/*
 * Extension that hands the artist ID to the fragment's view model and suspends until
 * fetchAttractionData returns.
 */
package com.dranotix.prepurchase.base

internal suspend fun PrePurchaseBaseFragment.fetchAttractionData(artistId: String) = viewModel.fetchAttractionData(artistId)
