/*
 * Registers a Koin module that gives every requester one shared DomainMapper instance.
 */
package com.dranotix.prepurchase.domain.di

import com.dranotix.prepurchase.domain.mapper.DomainMapper
import org.koin.dsl.module

val domainModule = module {
    single { DomainMapper() }
}
