/*
 * Koin definitions for the MFA cookie use case and the Discovery API dispatchers it needs, looked
 * up by name.
 */
package com.dranotix.purchase.internal.usecase.di

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.purchase.internal.usecase.cookie.SaveMFACookieUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.core.qualifier.named
import org.koin.dsl.module

internal val useCaseModule = module {
    // AuthRepository is built here from the Android context instead of being resolved, and each
    // lookup creates a new use case.
    factory { SaveMFACookieUseCase(get(), get(), AuthRepository(androidContext()), get(named("IODispatchers")), get(named("MainDispatchers"))) }
}

/** The "IODispatchers" and "MainDispatchers" of the Discovery API. */
internal val scopeModule = module { includes(com.dranotix.discoveryapi.di.scopeModule) }
