package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel

class EventTicketMapper {
    /** The body's tickets by section, row and seat, with the event's name, kind and description where they lack them. */
    fun map(body: TmxEventTicketsResponseBody, eventInfo: TmxEventListModel.EventInfo, description: String): List<EventTicket> =
        body.tickets.orEmpty().onEach {
            it.mEventName = it.mEventName ?: eventInfo.mEventName
            it.ticketDescription = it.ticketDescription ?: description
            it.isHostTicket = eventInfo.mIsHostEvent
        }.sortedWith(compareBy({ it.mSectionLabel }, { it.mRowLabel }, { it.mSeatLabel?.toIntOrNull() }))
}

class TicketTransferMapper {
    fun map(tickets: List<EventTicket>, transfers: List<TicketTransferRepository.Transfer>) {
        // The first transfer with a matching id wins. A ticket with no matching transfer keeps its
        // current status.
        for (ticket in tickets) transfers.find { it.ticketId == ticket.mTicketId }?.let { ticket.mTransferStatus = it.status }
    }
}

class TicketPostingMapper {
    fun map(tickets: List<EventTicket>, postings: List<TmxTicketPostingsRepository.Posting>) {
        for (ticket in tickets) postings.find { it.ticketId == ticket.mTicketId }?.let { ticket.mPostingStatus = it.status }
    }
}

class VoidTicketMapper {
    /** Voided tickets are not shown. */
    fun map(tickets: List<EventTicket>) = tickets.filterNot { it.mRenderStatus == "VOID" }
}

class AvailablePostingTransferMapper {
    /**
     * Once the event has started no ticket can move. Before, a ticket neither transferred nor listed can be
     * transferred, and listed for resale unless it was free.
     */
    fun map(tickets: List<EventTicket>, eventStarted: Boolean): TicketsFetcher.PostingTransferTickets {
        // Both lists are left out, so no ticket is offered for transfer or resale.
        if (eventStarted) return TicketsFetcher.PostingTransferTickets()
        // A ticket with either status set is in neither list.
        val free = tickets.filter { it.mTransferStatus == null && it.mPostingStatus == null }
        // A ticket priced 0 can still be transferred but is never listed for resale.
        return TicketsFetcher.PostingTransferTickets(free.filter { it.ticketPrice > 0 }, free)
    }
}
