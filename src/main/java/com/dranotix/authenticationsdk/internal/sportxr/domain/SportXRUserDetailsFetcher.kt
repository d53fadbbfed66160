/*
 * Fetches member details for the SportXR source. It reads a stored access token for the configured
 * API key, wraps it in a single-entry header map and passes that map to UserDetailsRepository with
 * backend type "SPORTXR". The work runs on the IO dispatcher. When no token is stored, it returns
 * a generic Error without making any network call.
 */
package com.dranotix.authenticationsdk.internal.sportxr.domain

import com.dranotix.authenticationsdk.AuthSource
import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.di.Qualifiers
import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.authenticationsdk.internal.userDetails.data.UserDetailsRepository
import com.dranotix.authenticationsdk.internal.userDetails.domain.UserDetailsFetcher
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class SportXRUserDetailsFetcher @Inject constructor(
    private val userDetailsRepository: UserDetailsRepository,
    private val authRepository: AuthRepository,
    @Qualifiers.ApiKey private val apiKey: String
) : UserDetailsFetcher {
    override suspend fun fetch(memberId: String): Either<Error, TMMemberInfo> = withContext(Dispatchers.IO) {
        authRepository.getAuthData(
            clientId = apiKey,
            authSource = AuthSource.SPORTXR,
            authType = AuthRepository.AuthType.ACCESS_TOKEN
        )?.let {
            // The token travels under this header name, and fetchDetails merges it over the
            // headers it builds itself.
            mutableMapOf("access-token-sportxr" to it)
        }?.let {
            userDetailsRepository.fetchDetails(it, "SPORTXR")
        } ?: run {
            // Reached only when getAuthData returns null, because fetchDetails always returns a
            // non-null Either.
            Timber.i("Token null")
            Either.Error(Error())
        }
    }
}
