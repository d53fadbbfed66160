package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.event_tickets.details.additional_info.TmxAdditionalInfoRepository
import com.dranotix.presencesdk.eventlist.TmxEventListModel

class AdditionalInfoFetcher(private val repository: TmxAdditionalInfoRepository) {
    /** Gives each ticket the entry gate and terms of its section; without the info the tickets stay as they are. */
    suspend fun fetch(eventInfo: TmxEventListModel.EventInfo, tickets: List<EventTicket>) {
        // If the info call fails, the tickets are left as they are and no error is reported.
        val items = repository.additionalInfo(eventInfo).rightOrNull() ?: return
        for (ticket in tickets) {
            // The first item whose section matches is used. A ticket with no section label matches
            // an item with no section.
            val item = items.find { it.section == ticket.mSectionLabel } ?: continue
            // The tickets are changed in place, so the caller's list carries the new values.
            ticket.mEntryGate = item.entryGate
            ticket.mTerms = item.terms
        }
    }
}
