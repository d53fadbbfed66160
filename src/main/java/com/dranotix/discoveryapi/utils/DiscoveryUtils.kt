package com.dranotix.discoveryapi.utils

import com.dranotix.discoveryapi.DISCOVER_UK
import com.dranotix.discoveryapi.DISCOVER_US
import com.dranotix.discoveryapi.enums.TMMarketDomain

object DiscoveryUtils {
    /** The Discovery API source of a market's legacy ids: UK and IE use the UK one. */
    fun getDiscoveryAPIDomain(market: TMMarketDomain): String = when (market) {
        TMMarketDomain.UK, TMMarketDomain.IE -> DISCOVER_UK
        else -> DISCOVER_US
    }
}

/** Holds a value that is handed out once. */
class SingleLiveDataValue<T>(private val content: T) {
    private var consumed = false

    /**
     * The first read returns content and marks it consumed, and every later read gives null. A
     * null content therefore looks the same as one already taken.
     */
    val contentIfNotConsumed: T?
        get() = if (consumed) null else content.also { consumed = true }
}
