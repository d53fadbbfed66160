/*
 * Registers with Koin the factories for the subtitle formatter, the menu delegate and its mapper,
 * plus the view model definition that wires them together with dependencies defined elsewhere in
 * the graph. Koin resolves each get when the view model is created, so a missing definition fails
 * at that point rather than when the module loads.
 */
package com.dranotix.purchase.internal.ui.ticket.di

import com.dranotix.purchase.internal.ui.ticket.PurchaseViewModel
import com.dranotix.purchase.internal.ui.ticket.SubtitleDateFormatter
import com.dranotix.purchase.internal.ui.ticket.SubtitleDateFormatterImpl
import com.dranotix.purchase.internal.ui.ticket.delegate.MenuDelegate
import com.dranotix.purchase.internal.ui.ticket.delegate.MenuDelegateImpl
import com.dranotix.purchase.internal.ui.ticket.mapper.MenuVisibilityMapper

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.discoveryapi.TMDiscoveryHelper
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.purchase.internal.ui.ticket.javascriptinterface.TicketJavaScriptInterface
import com.dranotix.purchase.internal.ui.webview.ProgressBarTimer
import com.dranotix.purchase.internal.usecase.cookie.SaveMFACookieUseCase
import com.dranotix.purchase.internal.usecase.ticket.GetTicketSelectionUrlUseCase
import com.dranotix.purchase.internal.usecase.ticket.TicketUrlHandlers
import com.dranotix.purchase.internal.util.TimeDuration

import android.webkit.CookieManager

import kotlinx.coroutines.CoroutineDispatcher

/**
 * <b>INTERNAL USAGE ONLY</b>
 *
 * Koin module specifying the [PurchaseViewModel] with the dependencies needed for construction
 */
internal val purchaseViewModelModule: Module = module {
    factory {
        // The cast registers the instance under the interface type, which is the type
        // get<SubtitleDateFormatter>() below asks for.
        SubtitleDateFormatterImpl(androidContext()) as SubtitleDateFormatter
    }
    factory {
        // get() resolves the MenuVisibilityMapper factory below, and declaration order within the
        // module does not matter. Because this is a factory, each view model gets its own
        // delegate, so menu state is not shared.
        MenuDelegateImpl(get()) as MenuDelegate
    }

    factory {
        MenuVisibilityMapper()
    }

    viewModel {
        PurchaseViewModel(
            get<GetTicketSelectionUrlUseCase>(),
            get<GetEventDetailsUseCase>(),
            get<TimeDuration>(),
            get<ProgressBarTimer>(),
            get<TicketJavaScriptInterface>(),
            get<TicketUrlHandlers>(),
            get<SaveMFACookieUseCase>(),
            get<TMDiscoveryHelper>(),
            get<SubtitleDateFormatter>(),
            get<MenuDelegate>(),
            get<CoroutineDispatcher>(named("IODispatchers")),
            get<CoroutineDispatcher>(named("MainDispatchers")),
            get<CookieManager>(),
            get<GoogleAnalyticsTracker>()
        )
    }
}
