/*
 * Builds the token headers for a member-details request and hands them to the details repository.
 * On the IO dispatcher, fetch reads an access token for each of three auth sources using the
 * injected API key. It then passes the headers and a source label to
 * UserDetailsRepository.fetchDetails and returns that result unchanged. If none of the three
 * tokens has non-blank text, it returns an Either.Error instead.
 */
package com.dranotix.authenticationsdk.internal.userDetails.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UserDetailsFetcherImpl @Inject constructor(
    private val userDetailsRepository: UserDetailsRepository,
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val apiKey: String
) : UserDetailsFetcher {
    override suspend fun fetch(memberId: String): Either<Error, TMMemberInfo> =
        withContext(Dispatchers.IO) {
            val hostData = authRepository.getAuthData(apiKey, AuthSource.HOST, AuthRepository.AuthType.ACCESS_TOKEN)
            val archticsData = authRepository.getAuthData(apiKey, AuthSource.ARCHTICS, AuthRepository.AuthType.ACCESS_TOKEN)
            val mfxData = authRepository.getAuthData(apiKey, AuthSource.MFX, AuthRepository.AuthType.ACCESS_TOKEN)
            if (!hostData.isNullOrBlank() || !mfxData.isNullOrBlank() || !archticsData.isNullOrBlank()) {
                // Later branches overwrite this label, so an MFX token takes precedence over the
                // member-id case; e.g. host and Archtics tokens with memberId "123" give ARCHTICS,
                // while also having an MFX token gives MICROFLEX.
                var authSource = "HOST"
                val headersMap = mutableMapOf<String, String>()
                if (hostData != null) {
                    headersMap.put("Access-Token-Host", hostData)
                }
                if (archticsData != null) {
                    headersMap["Access-Token-Archtics"] = archticsData
                    // member-id is sent only alongside an Archtics token.
                    if (memberId.isNotEmpty()) {
                        headersMap["member-id"] = memberId
                        authSource = "ARCHTICS"
                    }
                }
                if (mfxData != null) {
                    headersMap.put("Access-Token-MFX", mfxData)
                    authSource = "MICROFLEX"
                }
                return@withContext userDetailsRepository.fetchDetails(headersMap, authSource)
            } else return@withContext Either.Error(Error())
        }
}
