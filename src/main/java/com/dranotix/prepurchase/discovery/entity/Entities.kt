package com.dranotix.prepurchase.discovery.entity

/** Which toolbar buttons the website configuration asks for. */
data class MenuVisibility(val search: Boolean, val favorite: Boolean, val share: Boolean)

/** A page view the page reported; `pageView` holds its flattened UAL data. */
data class UALPageView(val name: String, val pageView: Map<String, String>)

/** A user action the page reported; `action` holds its flattened UAL data. */
data class UALUserAction(val name: String, val action: Map<String, String>)
