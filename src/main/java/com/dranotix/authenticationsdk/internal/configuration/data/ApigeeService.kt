/*
 * Retrofit API for the login configuration of an API key, which is sent as the apikey query
 * parameter. The flags come back as strings, and the host and Archtics settings come back as
 * nested objects.
 */
package com.dranotix.authenticationsdk.internal.configuration.data

import com.dranotix.authenticationsdk.ModernAccountsData
import retrofit2.http.GET
import retrofit2.http.Query

internal interface ApigeeService {
    @GET("configuration")
    suspend fun getConfiguration(@Query("apikey") apiKey: String): ApigeeResponse

    class ApigeeResponse(
        val hostLoginModernAccountsEnabled: String? = null,
        val archticsLoginModernAccountsEnabled: String? = null,
        val mfxLoginModernAccountsEnabled: String? = null,
        val quickLoginDisabled: String? = null,
        val host: ModernAccountsData? = null,
        val archtics: ModernAccountsData? = null
    )
}
