/*
 * Koin module filled in by DomainModuleConfig, which is given the module itself.
 */
package com.dranotix.purchase.internal.data.domain.di

import org.koin.dsl.module

internal val domainModule = module { DomainModuleConfig(this) }
