/*
 * Public enums naming the purchase flow's sub-pages, its ticket-selection end reasons and its
 * toolbar menu items.
 */
package com.dranotix.purchase.action

enum class TMPurchaseSubPage { EdpListView, EdpSeatMap, EdpOfferCard, EdpSmartQueue }

enum class TMTicketSelectionEndReason { UserDismissedTicketSelection, CheckoutBegan, TicketSelectionError }

enum class TMPurchaseMenuItem { FavoriteButton, InfoButton, CalendarButton, ShareButton }
