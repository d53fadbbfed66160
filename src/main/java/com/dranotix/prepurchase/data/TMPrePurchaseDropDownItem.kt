/*
 * One drop-down entry: a country label, an icon integer and its market domain.
 */
package com.dranotix.prepurchase.data

import com.dranotix.discoveryapi.enums.TMMarketDomain

data class TMPrePurchaseDropDownItem(
    val country: String,
    val icon: Int,
    val marketDomain: TMMarketDomain
)
