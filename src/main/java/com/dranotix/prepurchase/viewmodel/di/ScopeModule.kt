/*
 * Binds the main and IO coroutine dispatchers under string qualifiers. Injection sites must
 * request them by these exact names.
 */
package com.dranotix.prepurchase.viewmodel.di

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val scopeModule = module {
    single<CoroutineDispatcher>(named("MainDispatchers")) { Dispatchers.Main }
    single<CoroutineDispatcher>(named("IODispatchers")) { Dispatchers.IO }
}
