/*
 * Trades an authorization code for an access token. LoginRepository builds headers for the backend
 * and language, posts the form-encoded fields to oauth/token through Retrofit, and turns refusals
 * and exceptions into null after logging them with Timber.
 */
package com.dranotix.authenticationsdk.internal.modernaccounts.data

import com.dranotix.authenticationsdk.AuthToken
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import com.google.gson.annotations.SerializedName
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import timber.log.Timber

internal interface ModernAccountsLoginRepository {
    /** The tokens for an authorization code, or null when the service refuses it or cannot be reached. */
    suspend fun exchangeCode(clientId: String, code: String, redirectUri: String, backendType: String, language: String, quickLogin: Boolean): AuthToken?

    class LoginRepository(private val service: Service, private val headersBuilder: HeadersBuilder) : ModernAccountsLoginRepository {
        override suspend fun exchangeCode(
            clientId: String, code: String, redirectUri: String, backendType: String, language: String, quickLogin: Boolean
        ) = try {
            val response = service.token(headersBuilder.build(backendType, language, clientId), code, redirectUri, clientId, quickLogin)
            // Retrofit leaves body() null for a non-2xx reply, so a refused code logs its status
            // and yields null; a reply without access_token yields null as well.
            response.body()?.accessToken?.let(::AuthToken).also { if (it == null) Timber.w("Token exchange refused: ${response.code()}") }
        } catch (e: Exception) {
            // Network and parsing exceptions end here as null, so callers see the same result as
            // for a refusal.
            Timber.e(e, "Token exchange failed")
            null
        }
    }

    interface Service {
        @FormUrlEncoded
        @POST("oauth/token")
        suspend fun token(
            @HeaderMap headers: Map<String, String>,
            @Field("code") code: String,
            @Field("redirect_uri") redirectUri: String,
            @Field("client_id") clientId: String,
            @Field("quick_login") quickLogin: Boolean
        ): Response<TokenResponse>
    }

    /**
     * Gson fills accessToken from the JSON key access_token.
     */
    class TokenResponse(@SerializedName("access_token") val accessToken: String?)
}
