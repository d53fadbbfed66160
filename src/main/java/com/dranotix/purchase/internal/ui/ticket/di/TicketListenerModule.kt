package com.dranotix.purchase.internal.ui.ticket.di

import com.dranotix.authenticationsdk.internal.login.data.AuthRepository
import com.dranotix.purchase.internal.ui.ticket.javascriptinterface.TicketJavaScriptInterface
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/** One interface per view model: each holds that view model's callbacks. */
internal val ticketListenerModule = module {
    // Each lookup also builds a new AuthRepository on the application context.
    factory { TicketJavaScriptInterface(AuthRepository(androidContext())) }
}
