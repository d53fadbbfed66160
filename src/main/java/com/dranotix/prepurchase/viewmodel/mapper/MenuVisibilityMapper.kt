package com.dranotix.prepurchase.viewmodel.mapper

import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration
import com.dranotix.prepurchase.discovery.entity.MenuVisibility

/** The favourite button shows only where favourites are enabled (the host app, or forced). */
internal class MenuVisibilityMapper(private val favoritesEnabled: Boolean) {
    /**
     * A null configuration gives null. Search and share pass through, while favourite also needs
     * favoritesEnabled.
     */
    fun fromPurchaseWebsiteConfiguration(configuration: TMPrePurchaseWebsiteConfiguration?) = configuration?.let {
        MenuVisibility(it.showShearchToolbarButton, it.showFavoriteToolbarButton && favoritesEnabled, it.showShareToolbarButton)
    }
}
