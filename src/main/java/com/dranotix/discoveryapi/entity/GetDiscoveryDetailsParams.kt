/*
 * Groups an id with a TMDiscoveryParams value in one immutable parameter object.
 */
package com.dranotix.discoveryapi.entity

import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams

data class GetDiscoveryDetailsParams(
    val id: String,
    val discoveryParams: TMDiscoveryParams
)
