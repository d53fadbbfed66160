/*
 * Declares a Koin module that registers the ticket selection URL use case, the ticket URL
 * handlers, the handler collection and the CCP URL type as factories. Each injection builds a
 * fresh instance.
 */
package com.dranotix.purchase.internal.usecase.ticket.di

import com.dranotix.purchase.internal.usecase.ticket.GetTicketSelectionUrlUseCase
import com.dranotix.purchase.internal.usecase.ticket.TicketArtistUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketCheckoutUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketDefaultUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketEventDetailsPageUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketLiveNationStreamUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketMicroSiteUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketQueueUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketUrlHandlers
import com.dranotix.purchase.internal.usecase.ticket.TicketVFAppNotSupportedUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.TicketVenueUrlHandler
import com.dranotix.purchase.internal.usecase.ticket.url.CCPUrl
import com.dranotix.purchase.internal.usecase.ticket.url.ICCPUrl
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

internal val ticketUseCaseModule = module {
    // factoryOf resolves every constructor parameter from the container when the instance is
    // requested, so each parameter type needs its own definition in a loaded module.
    factoryOf(::GetTicketSelectionUrlUseCase)
    factoryOf(::TicketArtistUrlHandler)
    factoryOf(::TicketCheckoutUrlHandler)
    factoryOf(::TicketDefaultUrlHandler)
    factoryOf(::TicketEventDetailsPageUrlHandler)
    factoryOf(::TicketLiveNationStreamUrlHandler)
    factoryOf(::TicketMicroSiteUrlHandler)
    factoryOf(::TicketQueueUrlHandler)
    factoryOf(::TicketVenueUrlHandler)
    factoryOf(::TicketVFAppNotSupportedUrlHandler)
    // The order of declarations here does not matter, because Koin looks up dependencies at
    // injection time and not while the module is built.
    factoryOf(::TicketUrlHandlers)
    // Because both definitions are factories, every request for ICCPUrl also yields a new CCPUrl
    // instance.
    factoryOf(::CCPUrl)
    // The interface is registered on its own and served by the concrete CCP URL definition.
    factory<ICCPUrl> { get<CCPUrl>() }
}
