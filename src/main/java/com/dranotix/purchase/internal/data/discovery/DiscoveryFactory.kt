package com.dranotix.purchase.internal.data.discovery

import com.dranotix.discoveryapi.TMDiscoveryHelper

/** Bound in the flow's graph with the discovery helper; nothing in the flow reads it. */
internal class DiscoveryFactory(@Suppress("unused") private val tmDiscoveryHelper: TMDiscoveryHelper)
