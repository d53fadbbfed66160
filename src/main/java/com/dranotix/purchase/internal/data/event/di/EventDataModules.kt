package com.dranotix.purchase.internal.data.event.di

import org.koin.dsl.module

/** The event lookup of the Discovery API (GetEventDetailsUseCase). */
internal val eventDataModules = module { includes(com.dranotix.discoveryapi.di.useCaseModule) }
