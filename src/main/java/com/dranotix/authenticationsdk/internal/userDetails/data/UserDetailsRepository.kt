/*
 * Requests member account details over Retrofit and maps the response into Either. The
 * implementation builds headers with HeadersBuilder from the backend type and the device language
 * tag, removes three TMX headers and merges in the caller's headers. It then calls the details
 * endpoint. A 401 becomes an Unauthorized error, while a missing body or any exception becomes a
 * generic Error. On success it stores the session SID and BID response headers before returning
 * the body.
 */
package com.dranotix.authenticationsdk.internal.userDetails.data

import com.dranotix.authenticationsdk.Either
import com.dranotix.authenticationsdk.Error
import com.dranotix.authenticationsdk.TMMemberInfo
import com.dranotix.authenticationsdk.internal.modernaccounts.domain.HeadersBuilder
import java.util.Locale
import javax.inject.Inject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import timber.log.Timber

internal interface UserDetailsRepository {
    suspend fun fetchDetails(
        otherHeaders: Map<String, String>,
        backendType: String
    ): Either<Error, TMMemberInfo>

    class UserDetailsRepoImpl @Inject constructor(
        private val service: Service,
        private val headersBuilder: HeadersBuilder,
        private val userDetailsLocalRepository: UserDetailsLocalRepository
    ) : UserDetailsRepository {
        override suspend fun fetchDetails(
            otherHeaders: Map<String, String>,
            backendType: String
        ): Either<Error, TMMemberInfo> {
            // The returned map must be mutable, because entries are removed from it and added to
            // it below.
            val headers = headersBuilder.build(backendType = backendType, language = Locale.getDefault().toLanguageTag())
            // Drop the TMX headers before adding the caller's own
            headers.remove("x-tmx-client-id")
            headers.remove("x-tmx-placement-id")
            headers.remove("x-tmx-integrator-id")
            // Caller headers go in last, so they replace any built header with the same name, for
            // example the SportXR access-token header.
            headers.putAll(otherHeaders)
            try {
                val response = service.fetchDetails(headers = headers)
                return when {
                    // The 401 check runs before the body check, so callers can tell an
                    // unauthorized call apart from other failures. Retrofit gives a null body for
                    // other non-2xx codes, so those codes fall through to the generic error.
                    response.code() == 401 -> {
                        Either.Error(Error(code = 401, message = "Unauthorized"))
                    }

                    response.body() == null -> {
                        Either.Error(Error())
                    }

                    else -> {
                        Timber.i(
                            "SID present: ${response.headers()["X-TM-SESSION-SID"] != null} + BID present: ${response.headers()["X-TM-SESSION-BID"] != null}"
                        )
                        // Each value is saved only when its header is present. When a header is
                        // absent, no save call is made for it.
                        response.headers()["X-TM-SESSION-SID"]?.let {
                            userDetailsLocalRepository.save("USER_DETAILS_SID", it)
                        }
                        response.headers()["X-TM-SESSION-BID"]?.let {
                            userDetailsLocalRepository.save("USER_DETAILS_BID", it)
                        }
                        // The body is non-null here because the previous branch already handled
                        // the null case.
                        return Either.Data(response.body()!!)
                    }
                }
            } catch (e: Exception) {
                return Either.Error(Error())
            }
        }
    }

    interface Service {
        /**
         * This relative path is resolved against the base URL of the Retrofit instance that
         * creates Service.
         */
        @GET("member/account/details.json")
        suspend fun fetchDetails(@HeaderMap headers: Map<String, String>): Response<TMMemberInfo>
    }
}
