package com.dranotix.purchase.internal.usecase.cookie

import com.dranotix.authenticationsdk.AccessTokenData
import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.purchase.internal.data.cookie.CookieRepository
import com.dranotix.purchase.internal.usecase.ticket.url.ICCPUrl
import com.dranotix.purchase.internal.util.getNaDomainList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Has the site verify the device token the MFA screen returned for the signed-in user; when it does, saves the
 * device-verification cookie and hands over the token the site returns. The callback runs on the main thread,
 * with null when the site refuses or cannot be reached.
 */
internal class SaveMFACookieUseCase(
    private val cookieRepository: CookieRepository,
    private val ccpUrl: ICCPUrl,
    private val authRepository: AuthRepository,
    private val ioDispatcher: CoroutineDispatcher,
    private val mainDispatcher: CoroutineDispatcher
) {
    suspend operator fun invoke(
        username: String,
        inputJson: String,
        clientName: String,
        clientVersion: String,
        deviceType: String,
        marketDomain: TMMarketDomain,
        callback: (AccessTokenData?) -> Unit
    ) {
        // Runs the request off the main thread. Any failure becomes null: a thrown error, an
        // unsuccessful status, or a body without access_token.
        val token = withContext(ioDispatcher) {
            val form = FormBody.Builder().add("email", username).add("deviceToken", inputJson).add("clientName", clientName)
                .add("clientVersion", clientVersion).add("deviceType", deviceType).add("market", marketDomain.name).build()
            // The base URL ends in "/", so the path is appended directly. With no host token, the
            // header is sent empty.
            val request = Request.Builder().url(ccpUrl.getBaseUrl(marketDomain) + "mfa/cookie").post(form)
                .header("Access-Token-Host", authRepository.getAuthData(AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN).orEmpty()).build()
            runCatching {
                OkHttpClient().newCall(request).execute().use { if (it.isSuccessful) JSONObject(it.body()!!.string()).getString("access_token") else null }
            }.getOrNull()
        }
        withContext(mainDispatcher) {
            // Saved only on success, and before the callback runs. The cookie stores the submitted
            // device token, not the returned access token.
            token?.let { cookieRepository.saveMFACookie(getNaDomainList(), inputJson) }
            callback(token?.let { AccessTokenData(hostAccessToken = it) })
        }
    }
}
