/*
 * Plain data holders with no behaviour; nullable fields let a payload leave those values out.
 */
package com.dranotix.prepurchase.data

import com.dranotix.discoveryapi.enums.TMMarketDomain

/** The JSON payloads the page sends through the `android` JavaScript interface. */
data class Error(val error: String)

data class EventID(val eventID: String)

data class PageTitle(val title: String)

/**
 * Latitude, longitude and market may each be missing, so a partial location can still be
 * represented.
 */
data class Location(val latitude: Double?, val longitude: Double?, val marketDomain: TMMarketDomain?)

data class Search(val keyword: String?, val location: String?, val startDate: String?, val endDate: String?)

data class SearchSuggestion(val term: String?, val type: String?, val id: String?)

data class Coordinates(val latitude: Double, val longitude: Double)

/**
 * isFavorite is the only non-null field.
 */
data class FavoriteState(val id: String?, val type: String?, val isFavorite: Boolean)
