/*
 * Collects the purchase feature's Koin modules and loads them all onto a KoinApplication in one
 * call. The object is itself a function that takes a KoinApplication, so it can be passed directly
 * wherever Koin expects a setup block. Some modules come from the discovery API package and the
 * rest from this feature's data, use-case, UI and util packages.
 */
package com.dranotix.purchase.internal

import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.purchase.internal.data.cookie.di.cookieDataModule
import com.dranotix.purchase.internal.data.discovery.di.discoveryModule
import com.dranotix.purchase.internal.data.domain.di.domainModule
import com.dranotix.purchase.internal.data.event.di.eventDataModules
import com.dranotix.purchase.internal.ui.checkout.di.checkoutJavaScriptInterfaceModule
import com.dranotix.purchase.internal.ui.checkout.di.checkoutMapperModule
import com.dranotix.purchase.internal.ui.checkout.di.checkoutViewModelModule
import com.dranotix.purchase.internal.ui.ticket.di.purchaseViewModelModule
import com.dranotix.purchase.internal.ui.ticket.di.ticketListenerModule
import com.dranotix.purchase.internal.ui.webview.di.webViewModule
import com.dranotix.purchase.internal.usecase.di.scopeModule
import com.dranotix.purchase.internal.usecase.di.useCaseModule
import com.dranotix.purchase.internal.usecase.ticket.di.ticketUseCaseModule
import com.dranotix.purchase.internal.util.utilDI

import org.koin.core.KoinApplication

/**
 * Being a singleton object, the same setup function is shared by every caller.
 */
internal object MarketPlaceDIKoinConfig : (KoinApplication) -> Unit {
    override fun invoke(koinApplication: KoinApplication) {
        // Koin builds definitions lazily on first get, so this list does not have to follow
        // dependency order.
        koinApplication.modules(
            networkModule,
            domainModule,
            ticketUseCaseModule,
            purchaseViewModelModule,
            ticketListenerModule,
            discoveryModule,
            eventDataModules,
            useCaseModule,
            scopeModule,
            cookieDataModule,
            checkoutViewModelModule,
            checkoutJavaScriptInterfaceModule,
            useCaseMapperModule,
            utilDI,
            webViewModule,
            checkoutMapperModule
        )
    }
}
