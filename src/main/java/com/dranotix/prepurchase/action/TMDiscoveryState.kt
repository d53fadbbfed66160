/*
 * Lists the discovery states and events: favorites handling, page browsing and search, page load
 * progress and errors, toolbar and menu visibility, location, login and sign-out.
 */
package com.dranotix.prepurchase.action

enum class TMDiscoveryState {
    FavoriteSelected,
    AlreadyAFavorite,
    AddingToFavorites,
    AddedToFavorites,
    NotAFavorite,
    BrowsingDiscovery,
    BrowsingArtistDetailsPage,
    BrowsingVenueDetailsPage,
    UpdateTitle,
    ExternalURL,
    ToolbarVisibility,
    MenuVisibility,
    PageStarted,
    PageFinished,
    WebError,
    GetCurrentLocation,
    LoginRequested,
    SignOut,
    BrowsingSearch
}
