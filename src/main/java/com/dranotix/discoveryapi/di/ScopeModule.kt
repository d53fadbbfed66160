/*
 * Registers the main and IO coroutine dispatchers as Koin singletons under string names that
 * lookups must match exactly.
 */
package com.dranotix.discoveryapi.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

val scopeModule = module {
    single<CoroutineDispatcher>(named("MainDispatchers")) { Dispatchers.Main }
    single<CoroutineDispatcher>(named("IODispatchers")) { Dispatchers.IO }
}
