/*
 * Talks to the sign-in service through Retrofit for team configuration, tokens and revocation, and
 * turns every call into an Either through PresenceSdkApi.call. login reads the team's backends
 * from ConfigManager and signs in to them in order. It stores each token and member in
 * TokenManager and UserInfoManager before dispatching events through TmxLoginNotifier. logout
 * revokes whatever tokens TokenManager holds and clears the stored ones.
 */
package com.dranotix.presencesdk.login

import android.content.Context
import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.network.PresenceSdkApi
import com.dranotix.presencesdk.util.Either
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/** Team configuration, sign-in and sign-out against the sign-in service. */
object TMLoginApi {
    /**
     * TokenManager and UserInfoManager store values under these names, and logout visits the
     * backends in this declaration order. Renaming a value would therefore lose what was stored
     * for it.
     */
    enum class BackendName { HOST, ARCHTICS }

    enum class LoginMethod { PASSWORD }

    /**
     * Every field is nullable because Gson fills in only what the response contains.
     */
    class TeamConfig(val teamName: String?, val locale: String?, val region: String?, val backends: List<String>?)
    class TokenRequest(val backend: String, val hostKey: String?, val email: String, val password: String)
    class TokenResponse(val accessToken: String?, val member: UserInfoManager.MemberInfo?)

    interface Service {
        @GET("config/{hostKey}")
        suspend fun config(
            @Path("hostKey") hostKey: String,
            @Query("teamName") teamName: String,
            @Query("newAccountManager") newAccountManager: Boolean
        ): Response<TeamConfig>

        @POST("token")
        suspend fun token(@Body request: TokenRequest): Response<TokenResponse>

        @POST("revoke")
        suspend fun revoke(@Header("Authorization") authorization: String): Response<JsonObject>
    }

    /**
     * Each call builds a fresh Retrofit service on the sign-in host.
     */
    private fun service() = PresenceSdkApi.signIn().create(Service::class.java)

    /**
     * Returns Right with the team configuration, or Left with the error message from
     * PresenceSdkApi.call.
     */
    internal suspend fun config(hostKey: String, teamName: String, newAccountManager: Boolean) =
        PresenceSdkApi.call { service().config(hostKey, teamName, newAccountManager) }

    /**
     * Signs in to each backend of the team in turn with the same credentials, reporting each to the notifier; the
     * first refusal stops there. Returns null when every backend is signed in, else the refusal.
     */
    internal suspend fun login(context: Context, email: String, password: String): String? {
        val config = ConfigManager.getInstance(context)
        val notifier = TmxLoginNotifier.getInstance()
        for (backend in config.getBackends()) {
            val result = PresenceSdkApi.call {
                // The team's consumer key is sent as the hostKey.
                service().token(TokenRequest(backend.name, config.getTeamConsumerKey(), email, password))
            }
            val body = result.rightOrNull()
            val token = body?.accessToken
            if (token == null) {
                // A successful response without a token also counts as a refusal, reported as "No
                // access token".
                val message = (result as? Either.Left)?.value ?: "No access token"
                notifier.dispatch { it.onLoginFailed(backend, message) }
                // Backends signed in earlier in the loop keep their stored tokens when a later
                // backend refuses.
                return message
            }
            // The token and member are stored before any event is dispatched, so listeners reading
            // the managers see them. A null member clears that backend's member.
            TokenManager.getInstance(context).save(backend, token)
            UserInfoManager.getInstance(context).save(backend, body.member)
            notifier.dispatch { it.onLoginMethodUsed(backend, LoginMethod.PASSWORD) }
            notifier.dispatch { it.onLoginSuccessful(backend, token) }
            notifier.dispatch { it.onMemberUpdated(backend, body.member) }
        }
        // The email is remembered only after every backend has signed in. With no configured
        // backends, the loop is skipped and this runs straight away.
        UserInfoManager.getInstance(context).lastEmail = email
        notifier.dispatch { it.onLoginAllCompleted() }
        return null
    }

    /**
     * Revokes each backend's token and forgets it. When every backend is signed out the cached tickets are cleared;
     * a backend whose revocation fails stays signed in.
     */
    internal suspend fun logout(context: Context) {
        val tokens = TokenManager.getInstance(context)
        val notifier = TmxLoginNotifier.getInstance()
        var failed = false
        // Every backend is visited, not just the configured ones, and a backend without a token is
        // skipped.
        for (backend in BackendName.values()) {
            val token = tokens.getAccessToken(backend) ?: continue
            when (val result = PresenceSdkApi.call { service().revoke("Bearer $token") }) {
                is Either.Left -> {
                    failed = true
                    notifier.dispatch { it.onLogoutFailed(backend, result.value) }
                }
                is Either.Right -> {
                    // Storing null removes the token, so isLoggedIn no longer counts this backend.
                    tokens.save(backend, null)
                    UserInfoManager.getInstance(context).save(backend, null)
                    notifier.dispatch { it.onLogoutSuccessful(backend) }
                }
            }
        }
        // One failed revocation is enough to keep the cached tickets, and onLogoutAllSuccessful is
        // not sent. With no tokens at all, nothing fails and the cache is cleared.
        if (failed) return
        TmxListDataStorage.clearAll(context)
        notifier.dispatch { it.onCacheCleared() }
        notifier.dispatch { it.onLogoutAllSuccessful() }
    }
}
