package com.dranotix.prepurchase.viewmodel.di

import com.dranotix.prepurchase.DiscoveryJsInterface
import com.dranotix.prepurchase.TMDiscoveryListener
import com.dranotix.prepurchase.TMDiscoveryListenerImpl
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * DiscoveryModule provides the Discovery listener and the JS interface that uses it
 */
val discoveryModule: Module = module {

    // Registered as a factory, so every lookup of TMDiscoveryListener builds a new instance;
    // callers do not share one listener.
    factory<TMDiscoveryListener> { TMDiscoveryListenerImpl() }

    // Each DiscoveryJsInterface gets its own freshly created listener from the factory above.
    factory {
        DiscoveryJsInterface(get<TMDiscoveryListener>())
    }
}
