/*
 * Builds a Koin module that registers the attraction query mapper, both attraction use cases and
 * the helper as singletons. Constructor arguments are resolved by type, and the two use cases get
 * different named dispatchers.
 */
package com.dranotix.discoveryapi.usecase.attractionsearch

import com.dranotix.discoveryapi.DiscoveryAttractionHelper
import com.dranotix.discoveryapi.mapper.AttractionSearchQueryMapper
import com.dranotix.discoveryapi.usecase.attraction.GetAttractionDetailsUseCase
import org.koin.core.qualifier.named
import org.koin.dsl.module

private val discoveryAttractionHelperModule = module {

    single { AttractionSearchQueryMapper() }
    single { GetAttractionDetailsUseCase(get(), get(), get(named("MainDispatchers"))) }
    single { GetAttractionSearchUseCase(get(), get(), get(),get(named("IODispatchers"))) }
    single { DiscoveryAttractionHelper(get(), get()) }

}

/**
 * Exposes the private module so it can be loaded elsewhere.
 */
fun getDiscoveryAttractionHelperModule() = discoveryAttractionHelperModule
