/*
 * Koin module filled in by DiscoveryModuleConfig, which is given the module itself.
 */
package com.dranotix.purchase.internal.data.discovery.di

import org.koin.dsl.module

internal val discoveryModule = module { DiscoveryModuleConfig(this) }
