/*
 * Analytics event kinds and toolbar menu items that the pre-purchase screen names.
 */
package com.dranotix.prepurchase.action

enum class TMAnalyticsState { ViewPage, PerformAction }

enum class TMPrePurchaseMenuItem { FavoriteButton, ShareButton }
