/*
 * Adds one shared DomainMapper to a given Koin module, created on first request.
 */
package com.dranotix.purchase.internal.data.domain.di

import com.dranotix.purchase.internal.data.domain.mapper.DomainMapper

import org.koin.core.module.Module

internal object DomainModuleConfig : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<DomainMapper> { DomainMapper() }
    }
}
