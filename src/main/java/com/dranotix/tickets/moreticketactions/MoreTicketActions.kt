package com.dranotix.tickets.moreticketactions

import com.dranotix.tickets.util.CookieResolver
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

sealed class MoreTicketActionsEvent {
    object OnMoreTicketActionsClicked : MoreTicketActionsEvent()
}

/** The presses of the more-ticket-actions module, for the screen that shows it to collect. */
object MoreTicketActionsFlow {
    /**
     * No replay and no buffer: an event emitted with no collector is lost, and dispatch suspends
     * until the collectors take it.
     */
    private val events = MutableSharedFlow<MoreTicketActionsEvent>()
    val flow: SharedFlow<MoreTicketActionsEvent> = events

    suspend fun dispatch(event: MoreTicketActionsEvent) = events.emit(event)
}

typealias MoreTicketActionsCookieResolver = CookieResolver
