package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.datastore.TmxListDataStorage
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket

/** The last tickets fetched per event, shown when the backend cannot be reached. */
interface TicketsLocalRepository {
    fun save(eventId: String, tickets: List<EventTicket>)
    fun load(eventId: String): List<EventTicket>?
}

/**
 * One file per event id. load gives null for an event never saved.
 */
class FileTicketsLocalRepository(private val storage: TmxListDataStorage<EventTicket>) : TicketsLocalRepository {
    override fun save(eventId: String, tickets: List<EventTicket>) = storage.save(eventId, tickets)
    override fun load(eventId: String) = storage.load(eventId)
}
