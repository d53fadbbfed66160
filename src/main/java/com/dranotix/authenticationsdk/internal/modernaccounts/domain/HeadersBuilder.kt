/*
 * Assembles the HTTP header map for modern accounts requests. It merges the device id and API key,
 * injected through qualifiers, with the backend type, language and optional ids given on each
 * call.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.internal.di.Qualifiers
import javax.inject.Inject

internal class HeadersBuilder @Inject constructor(
    @Qualifiers.UniqueId private val uniqueId: String,
    @Qualifiers.ApiKey private val apiKey: String
) {

    /**
     * The backendType value fills both x-tmx-Service and clientType. The three optional ids
     * default to empty strings, so their keys are always present. Each call returns a new mutable
     * map, so callers may add entries.
     */
    fun build(
        backendType: String,
        language: String,
        clientId: String = "",
        placementId: String = "",
        integratorId: String = ""
    ): MutableMap<String, String> =
        mutableMapOf(
            "Accept" to "application/json",
            "Accept-Language" to language,
            "X-API-Key" to apiKey,
            "X-Tmx-Client-SDK" to "Android v3.1.3",
            "X-Tmx-Device-Id" to uniqueId,
            "x-tmx-Service" to backendType,
            "clientType" to backendType,
            "x-tmx-client-id" to clientId,
            "x-tmx-placement-id" to placementId,
            "x-tmx-integrator-id" to integratorId
        )
}
