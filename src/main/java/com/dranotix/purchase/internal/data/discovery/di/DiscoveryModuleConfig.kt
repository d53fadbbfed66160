/*
 * Registers the discovery factory and the market domain mapper as singletons in a given Koin
 * module.
 */
package com.dranotix.purchase.internal.data.discovery.di

import com.dranotix.purchase.internal.data.discovery.DiscoveryFactory
import com.dranotix.purchase.internal.data.discovery.mapper.MarketDomainMapper

import org.koin.core.module.Module

internal object DiscoveryModuleConfig : (Module) -> Unit {
    override fun invoke(module: Module) {
        // The factory's single argument is resolved from the container by its type.
        module.single<DiscoveryFactory> { DiscoveryFactory(get()) }
        module.single<MarketDomainMapper> { MarketDomainMapper() }
    }
}
