/*
 * Value holder with one optional access token per backend: Archtics, host and MFX.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.domain

internal data class AccessTokens(
    val archticsAccessToken: String? = null,
    val hostAccessToken: String? = null,
    val mfxAccessToken: String? = null
)
