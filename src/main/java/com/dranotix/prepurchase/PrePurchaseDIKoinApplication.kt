/*
 * Loads the pre-purchase feature's Koin modules into a given KoinApplication: data store, scope,
 * discovery-API use cases, their mappers and networking, domain, discovery and view-model
 * definitions, cookie data, utilities and mappers. The object is itself a (KoinApplication) ->
 * Unit, so it can be passed anywhere a Koin setup function of that shape is accepted.
 */
package com.dranotix.prepurchase

import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.discoveryapi.di.useCaseModule
import com.dranotix.prepurchase.domain.di.domainModule
import com.dranotix.prepurchase.internal.data.cookie.di.cookieDataModule
import com.dranotix.prepurchase.util.utilDI
import com.dranotix.prepurchase.viewmodel.di.discoveryModule
import com.dranotix.prepurchase.viewmodel.di.mapperDI
import com.dranotix.prepurchase.viewmodel.di.prePurchaseDataStoreModule
import com.dranotix.prepurchase.viewmodel.di.prePurchaseViewModelModule
import com.dranotix.prepurchase.viewmodel.di.scopeModule

import org.koin.core.KoinApplication

internal object PrePurchaseDIKoinApplication : ((KoinApplication) -> Unit) {
    override fun invoke(koinApplication: KoinApplication) {
            // All eleven modules go in through one modules call, so a new module for this feature
            // has to be added to this list to be loaded here.
            koinApplication.modules(
                listOf(
                    prePurchaseDataStoreModule,
                    scopeModule,
                    useCaseMapperModule,
                    useCaseModule,
                    networkModule,
                    domainModule,
                    discoveryModule,
                    prePurchaseViewModelModule,
                    cookieDataModule,
                    utilDI,
                    mapperDI
                )
            )
        }
}
