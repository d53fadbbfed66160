/*
 * Registers Koin bindings that assemble PrePurchaseViewModel, which pulls ten dependencies from
 * the graph, including a MenuDelegate that resolves its MenuVisibilityMapper from this module. The
 * delegate and mapper are factories, so every resolution builds new instances.
 */
package com.dranotix.prepurchase.viewmodel.di

import com.dranotix.discoveryapi.TMDiscoveryHelper
import com.dranotix.discoveryapi.usecase.attraction.GetAttractionDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.venue.GetVenueDetailsUseCase
import com.dranotix.prepurchase.TMDiscoveryListener
import com.dranotix.prepurchase.discovery.delegate.MenuDelegate
import com.dranotix.prepurchase.discovery.delegate.MenuDelegateImpl
import com.dranotix.prepurchase.internal.PrePurchaseDataStore
import com.dranotix.prepurchase.internal.mapper.UALPageViewMapper
import com.dranotix.prepurchase.internal.mapper.UALUserActionMapper
import com.dranotix.prepurchase.util.TimeDuration
import com.dranotix.prepurchase.viewmodel.PrePurchaseViewModel
import com.dranotix.prepurchase.viewmodel.mapper.MenuVisibilityMapper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * PrePurchaseViewModelModule provides PrePurchaseViewModel and its dependencies
 */
val prePurchaseViewModelModule: Module = module {
    // Resolving the mapper here passes no parameters, so it is built with null preferences.
    factory<MenuDelegate> { MenuDelegateImpl(get<MenuVisibilityMapper>()) }
    // The lambda argument holds parameters supplied at resolution; getOrNull returns the first
    // value of the expected type, or null when none was passed.
    factory<MenuVisibilityMapper> { prefs ->
        createMenuVisibilityMapper(
            context = get(),
            tmDiscoveryPrefs = prefs.getOrNull(),
        )
    }
    // Koin ties this instance to the requesting ViewModelStoreOwner, so it survives configuration
    // changes.
    viewModel {
        // Resolution throws if any requested type is missing from the loaded modules.
        PrePurchaseViewModel(
            timeDuration = get<TimeDuration>(),
            ualPageViewMapper = get<UALPageViewMapper>(),
            ualUserActionMapper = get<UALUserActionMapper>(),
            getEventDetailsUseCase = get<GetEventDetailsUseCase>(),
            getAttractionDetailsUseCase = get<GetAttractionDetailsUseCase>(),
            getVenueDetailsUseCase = get<GetVenueDetailsUseCase>(),
            dataPrePurchaseDataStoreManager = get<PrePurchaseDataStore>(),
            tmDiscoveryHelper = get<TMDiscoveryHelper>(),
            menuDelegate = get<MenuDelegate>(),
            tmDiscoveryListener = get<TMDiscoveryListener>(),
        )
    }
}
