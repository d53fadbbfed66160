/*
 * Koin definitions for checkout: one view model per owner, plus a new JavaScript interface and
 * time mapper on each lookup.
 */
package com.dranotix.purchase.internal.ui.checkout.di

import com.dranotix.purchase.internal.ui.checkout.CheckoutViewModel
import com.dranotix.purchase.internal.ui.checkout.javascriptinterface.CheckoutJavaScriptInterface
import com.dranotix.purchase.internal.ui.checkout.mapper.PendingTimeMapper
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

internal val checkoutViewModelModule = module {
    // The four get() calls resolve the interface, the mapper, the CookieManager and the
    // SubtitleDateFormatter from the loaded modules.
    viewModel { CheckoutViewModel(get(), get(), get(), get()) }
}

internal val checkoutJavaScriptInterfaceModule = module {
    factory { CheckoutJavaScriptInterface() }
}

internal val checkoutMapperModule = module {
    factory { PendingTimeMapper() }
}
