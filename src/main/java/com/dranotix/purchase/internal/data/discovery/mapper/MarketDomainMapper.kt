package com.dranotix.purchase.internal.data.discovery.mapper

/** Bound in the flow's graph; nothing in the flow reads it. */
internal class MarketDomainMapper
