/*
 * Registers the Discovery API network stack with Koin. The endpoint and key providers feed a
 * helper and an interceptor, which build an OkHttp client and a Retrofit instance, and the three
 * service interfaces are created from that. The services are singletons, while the client and
 * Retrofit are factories, so each service gets its own client and Retrofit when it is first
 * resolved.
 */
package com.dranotix.discoveryapi.di

import com.dranotix.discoveryapi.ApiEndPointProvider
import com.dranotix.discoveryapi.ApiKeyInterceptor
import com.dranotix.discoveryapi.ApiKeyProvider
import com.dranotix.discoveryapi.TMDiscoveryHelper
import com.dranotix.discoveryapi.repository.DiscoveryAttractionService
import com.dranotix.discoveryapi.repository.DiscoveryEventService
import com.dranotix.discoveryapi.repository.DiscoveryVenueService

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import org.koin.dsl.module

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

val networkModule =
    module {
        single { ApiEndPointProvider() }
        single { ApiKeyProvider() }
        factory { TMDiscoveryHelper(get(), get()) }
        factory { ApiKeyInterceptor(get()) }
        factory { provideOkHttpClient(get()) }
        factory { provideRetrofit(get(), get()) }
        single { provideEventService(get()) }
        single { provideAttractionService(get()) }
        single { provideVenueService(get()) }
    }

fun provideOkHttpClient(apiKeyInterceptor: ApiKeyInterceptor): OkHttpClient {
    val interceptor = HttpLoggingInterceptor()
    // BODY logs full requests and responses. Because this logger is added first, it sees each
    // request before ApiKeyInterceptor handles it.
    interceptor.level = HttpLoggingInterceptor.Level.BODY
    return OkHttpClient.Builder()
        .addInterceptor(interceptor)
        .addInterceptor(apiKeyInterceptor)
        .build()
}

/** The setting that points the REST client at another Discovery API (e.g. "http://127.0.0.1:8080/"). */
const val DISCOVERY_BASE_URL_SETTING = "dranotix.discovery.baseUrl"

internal fun provideRetrofit(
    okHttpClient: OkHttpClient,
    tmDiscoveryHelper: TMDiscoveryHelper,
): Retrofit =
    Retrofit.Builder()
        .baseUrl(System.getProperty(DISCOVERY_BASE_URL_SETTING) ?: ("https://" + tmDiscoveryHelper.getDiscoveryAPIEndpoint() + "/"))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

/**
 * Each of these providers returns a Retrofit proxy for its interface, backed by the given Retrofit
 * instance.
 */
internal fun provideEventService(retrofit: Retrofit): DiscoveryEventService {
    return retrofit.create(DiscoveryEventService::class.java)
}

internal fun provideAttractionService(retrofit: Retrofit): DiscoveryAttractionService {
    return retrofit.create(DiscoveryAttractionService::class.java)
}

internal fun provideVenueService(retrofit: Retrofit): DiscoveryVenueService {
    return retrofit.create(DiscoveryVenueService::class.java)
}
