/*
 * Shared constants for the discovery code: request query-parameter names, paging defaults, fixed
 * values sent with requests, intent extra keys, preference keys and query flags for web URLs. They
 * are compile-time constants inlined at each use, so changing a key here changes what is sent to
 * the server or read from storage.
 */
package com.dranotix.discoveryapi

/**
 * ENTITY_ID and EVENT_ID hold the same string, so either produces the same id key.
 */
internal const val ENTITY_ID = "id"
/**
 * Paging starts at page 0 with 20 items, so page 2 covers items 40 to 59.
 */
internal const val DEFAULT_PAGE_SIZE = 20
internal const val DEFAULT_STARTING_PAGE = 0
internal const val LATLONG = "latlong"
internal const val KEYWORD = "keyword"
internal const val DMA_ID = "dmaId"
internal const val PAGE_SIZE = "size"
internal const val POSTAL_CODE = "postalCode"
internal const val CURRENT_PAGE = "page"
internal const val RADIUS = "radius"
internal const val STATE_CODE = "stateCode"
internal const val SORT_BY = "sort"
internal const val UNIT = "unit"
internal const val CLASSIFICATION_ID = "classificationId"
internal const val ATTRACTION_ID = "attractionId"
internal const val VENUE_ID = "venueId"
internal const val EXTENSIONS = "extensions"
internal const val RESOURCE = "resource"
internal const val DOMAIN = "domain"
internal const val SOURCE = "source"
/**
 * DISCOVERY_EXTENSION, DISCOVER_VISIBILITY and DISCOVER_VIEW are the fixed values the helpers put
 * into TMDiscoveryParams for detail requests.
 */
internal const val DISCOVERY_EXTENSION = "ticketmaster"
internal const val DISCOVER_MX_DOMAIN = "dranotix.com.mx"
internal const val DISCOVER_US_DOMAIN = "dranotix.com"
internal const val DISCOVER_CA_DOMAIN = "ticketmaster.ca"
internal const val DISCOVER_AU_DOMAIN = "dranotix.com.au"
internal const val DISCOVER_NZ_DOMAIN = "ticketmaster.co.nz"
internal const val DISCOVER_US = "ticketmaster-us"
internal const val DISCOVER_IE_DOMAIN = "ticketmaster.ie"
internal const val DISCOVER_UK_DOMAIN = "ticketmaster.co.uk"
internal const val DISCOVER_UK = "ticketmaster-uk"
internal const val TM_APP_PACKAGE_NAME = "com.dranotix.mobile.android.na"
internal const val DISCOVER_VIEW = "internal"
/**
 * One comma-separated string holding two values.
 */
internal const val DISCOVER_VISIBILITY = "tmol,harrypotter"
internal const val CLIENT_VISIBILITY = "clientVisibility"
internal const val INCLUDE_TBA = "includeTBA"
internal const val INCLUDE_TBD = "includeTBD"
internal const val INCLUDE_TEST = "includeTest"
internal const val PROMOTER_ID = "promoterId"
internal const val ONSALE_AFTER = "onsaleOnAfterStartDate"
internal const val ONSALE_START = "onsaleStartDateTime"
internal const val ONSALE_END = "onsaleEndDateTime"
internal const val START_DATE = "startDateTime"
internal const val END_DATE = "endDateTime"
internal const val VIEW = "view"
internal const val MARKET_ID = "marketId"
internal const val LOCALE = "locale"
internal const val COUNTRY_CODE = "countryCode"
internal const val EXTRA_CAME_FROM = "CAME_FROM"
internal const val EXTRA_ARTIST_ID = "EXTRA_ARTIST_ID"
internal const val EXTRA_VENUE_ID = "EXTRA_VENUE_ID"
internal const val EXTRA_FORCE_ENABLE_FAVORITES = "Force_Enable_Favorites"
internal const val EXTRA_CATEGORY_PATH = "EXTRA_CATEGORY_PATH"
internal const val EVENT_ID = "id"
internal const val ARTIST_PATH = "/artist/"
internal const val VENUE_PATH = "/venue/"
internal const val PRE_PURCHASE_PREFERENCES = "pre_purchase_preferences"
internal const val EVENT_PREFERENCE = "TM_FAVORITE_EVENT_IDS"
internal const val BROWSING_MARKET_SELECTION_KEY = "BROWSING_MARKET_SELECTION"
internal const val COUNTRY_DIALOG_DISMISSED_KEY = "COUNTRY_DIALOG_DISMISSED_KEY"
/**
 * Both flags are complete key=value pairs, ready to append to a URL query string as they are.
 */
internal const val HIDE_WEB_HEART_ICON_PARAM = "x-flag-app-favorites=false"
internal const val HIDE_WEB_COUNTRY_ICON_PARAM = "x-flag-webview-country-picker=false"
