package com.dranotix.purchase.internal.ui.checkout.mapper

/** Seconds left in the cart as the toolbar timer shows them, e.g. 95 -> "1:35". */
internal class PendingTimeMapper {
    /**
     * Minutes are not padded. For example, 5 gives 0:05 and 3600 gives 60:00.
     */
    fun fromSeconds(seconds: Int) = "%d:%02d".format(seconds / 60, seconds % 60)
}
