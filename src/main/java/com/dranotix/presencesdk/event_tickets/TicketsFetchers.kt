/*
 * Two fetchers share one pipeline and differ only in decorate: the host one uses it unchanged, and
 * the Archtics one marks resale postings first, then runs the base steps. Mappers and fetchers
 * change the ticket objects in place, so each step sees the fields that earlier steps filled. On
 * fallback the saved tickets are used exactly as they were stored after decoration. Both paths end
 * by working out the resale and transfer subsets against the clock.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presence.time.SecureEntryClock
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.login.UserInfoManager
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.coroutineScope

/**
 * Fetches the tickets, sets the clock from the backend, adds transfer states and additional info, drops void tickets
 * and keeps the result; when the backend cannot be reached the kept tickets are used.
 */
abstract class BaseTicketsFetcher(
    private val repository: TicketsFetcherRepository,
    private val transferRepository: TicketTransferRepository,
    private val localRepository: TicketsLocalRepository,
    private val transferMapper: TicketTransferMapper,
    private val eventTicketMapper: EventTicketMapper,
    private val voidTicketMapper: VoidTicketMapper,
    private val availableMapper: AvailablePostingTransferMapper,
    private val additionalInfoFetcher: AdditionalInfoFetcher,
    private val clock: SecureEntryClock,
    private val description: String
) : TicketsFetcher {
    /**
     * coroutineScope hands the repository a scope for parallel requests and returns only after
     * every child request has completed.
     */
    override suspend fun fetchTickets(eventInfo: TmxEventListModel.EventInfo, isNfcSupported: Boolean) = coroutineScope {
        // A remote failure falls back to the tickets saved under this event id. The failure is
        // returned only when nothing is saved, so tickets stay viewable after one successful
        // fetch.
        val tickets = when (val remote = repository.fetchTickets(eventInfo, isNfcSupported, this)) {
            is Either.Left -> localRepository.load(eventInfo.mEventId) ?: return@coroutineScope remote
            is Either.Right -> {
                // Sync runs only on success and before now() is read below; a fallback run
                // compares against whatever the clock held before.
                clock.sync(remote.value.serverTime)
                // Tickets are saved after decoration and void filtering, so the fallback path
                // needs neither step again.
                decorate(eventInfo, eventTicketMapper.map(remote.value, eventInfo, description))
                    .also { localRepository.save(eventInfo.mEventId, it) }
            }
        }
        // The event counts as started once now() reaches mEventDate in epoch ms, and a started
        // event gets empty resale and transfer lists. An mEventDate of 0, which the event list
        // sets when a date fails to parse, therefore always counts as started.
        val available = availableMapper.map(tickets, clock.now() >= eventInfo.mEventDate)
        // The last argument is the first ticket in sorted order, null when the list is empty.
        Either.Right(
            TicketsFetcher.Response(eventInfo, tickets, available.postingTickets, available.transferTickets, tickets.firstOrNull())
        )
    }

    /**
     * A failed transfers call leaves transfer states unset, and AvailablePostingTransferMapper
     * then treats those tickets as free to move. The void filter runs last and returns a new list,
     * while the earlier steps change the ticket objects in place.
     */
    protected open suspend fun decorate(eventInfo: TmxEventListModel.EventInfo, tickets: List<EventTicket>): List<EventTicket> {
        transferRepository.transfers(eventInfo.mEventId).rightOrNull()?.let { transferMapper.map(tickets, it) }
        additionalInfoFetcher.fetch(eventInfo, tickets)
        return voidTicketMapper.map(tickets)
    }
}

class HostTicketsFetcher(
    repository: TicketsFetcherRepository,
    transferRepository: TicketTransferRepository,
    localRepository: TicketsLocalRepository,
    transferMapper: TicketTransferMapper,
    eventTicketMapper: EventTicketMapper,
    voidTicketMapper: VoidTicketMapper,
    availableMapper: AvailablePostingTransferMapper,
    additionalInfoFetcher: AdditionalInfoFetcher,
    clock: SecureEntryClock,
    description: String
) : BaseTicketsFetcher(
    repository, transferRepository, localRepository, transferMapper, eventTicketMapper, voidTicketMapper, availableMapper,
    additionalInfoFetcher, clock, description
)

/** Also adds the resale postings of the signed-in Archtics member. */
class ArchticsTicketsFetcher(
    repository: TicketsFetcherRepository,
    private val postingRepository: TmxTicketPostingsRepository,
    transferRepository: TicketTransferRepository,
    localRepository: TicketsLocalRepository,
    transferMapper: TicketTransferMapper,
    private val postingMapper: TicketPostingMapper,
    eventTicketMapper: EventTicketMapper,
    voidTicketMapper: VoidTicketMapper,
    availableMapper: AvailablePostingTransferMapper,
    additionalInfoFetcher: AdditionalInfoFetcher,
    clock: SecureEntryClock,
    private val archticsMember: UserInfoManager.MemberInfo?,
    ticketTitle: String
) : BaseTicketsFetcher(
    repository, transferRepository, localRepository, transferMapper, eventTicketMapper, voidTicketMapper, availableMapper,
    additionalInfoFetcher, clock, ticketTitle
) {
    override suspend fun decorate(eventInfo: TmxEventListModel.EventInfo, tickets: List<EventTicket>): List<EventTicket> {
        // A failed postings call leaves posting states unset, so those tickets can still count as
        // free for resale. A null member id is passed on to the request unchanged.
        postingRepository.postings(eventInfo.mEventId, archticsMember?.memberId).rightOrNull()?.let { postingMapper.map(tickets, it) }
        return super.decorate(eventInfo, tickets)
    }
}
