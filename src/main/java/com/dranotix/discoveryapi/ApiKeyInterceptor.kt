package com.dranotix.discoveryapi

import okhttp3.Interceptor
import okhttp3.Response

/** Adds the configured API key to every request as the `apikey` query parameter. */
class ApiKeyInterceptor internal constructor(private val apiKeyProvider: ApiKeyProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The key is read for every request, and addQueryParameter appends, so an existing apikey
        // is not replaced.
        val url = request.url().newBuilder().addQueryParameter("apikey", apiKeyProvider.getApiKey()).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
