package com.dranotix.purchase.internal.ui.ticket.mapper

import com.dranotix.purchase.TMPurchaseWebsiteConfiguration
import com.dranotix.purchase.internal.ui.ticket.entity.MenuVisibility

/** The configuration has no favourites flag: the favourite item always shows and the favourites listener decides. */
internal class MenuVisibilityMapper {
    fun fromPurchaseWebsiteConfiguration(configuration: TMPurchaseWebsiteConfiguration) = with(configuration) {
        // Arguments are positional in MenuVisibility's order: favourites first, then info,
        // calendar and share.
        MenuVisibility(true, showInfoToolbarButton, showCalendarToolbarButton, showShareToolbarButton)
    }
}
