/*
 * Extension that hands the venue ID to the fragment's view model and suspends until fetchVenueData
 * returns.
 */
package com.dranotix.prepurchase.base

internal suspend fun PrePurchaseBaseFragment.fetchVenueData(venueId: String) = viewModel.fetchVenueData(venueId)
