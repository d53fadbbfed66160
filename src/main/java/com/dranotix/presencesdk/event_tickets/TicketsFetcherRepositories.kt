/*
 * Loads an event's tickets in three ways behind TicketsFetcherRepository: a host event in one
 * call, a host event gathered order by order, and an Archtics event in one call. Each wraps its
 * Retrofit call in PresenceSdkApi.call, giving an Either, and passes the NFC support flag as a
 * query parameter. The order-by-order variant runs its requests in the scope the caller hands in,
 * then merges the bodies into one.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.network.PresenceSdkApi
import com.dranotix.presencesdk.util.Either
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** A host event's tickets in one call. */
class HostTicketsFetcherRepository(private val service: Service) : TicketsFetcherRepository {
    interface Service {
        @GET("host/events/{eventId}/tickets")
        suspend fun eventTickets(@Path("eventId") eventId: String, @Query("nfc") nfc: Boolean): Response<TmxEventTicketsResponseBody>

        @GET("host/orders/{orderId}/tickets")
        suspend fun orderTickets(@Path("orderId") orderId: String, @Query("nfc") nfc: Boolean): Response<TmxEventTicketsResponseBody>
    }

    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope
    ) = PresenceSdkApi.call { service.eventTickets(eventInfo.mEventId, isNfcSupported) }
}

/** A host event's tickets order by order, the orders fetched side by side; one failed order fails the whole. */
class OneByOneHostTicketsFetcherRepo(private val service: HostTicketsFetcherRepository.Service) : TicketsFetcherRepository {
    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope
    ): Either<String, TmxEventTicketsResponseBody> {
        // Each order gets its own async request in the given scope, so they run together and
        // awaitAll waits for every one; with no orders the result is Right with no tickets and
        // serverTime 0.
        val parts = eventInfo.mHostOrders.map { order ->
            coroutineScope.async { PresenceSdkApi.call { service.orderTickets(order.orderId, isNfcSupported) } }
        }.awaitAll()
        // The first failure by order position is returned as it is, and the tickets that other
        // orders did return are dropped.
        parts.filterIsInstance<Either.Left<String>>().firstOrNull()?.let { return it }
        val bodies = parts.mapNotNull { it.rightOrNull() }
        return Either.Right(TmxEventTicketsResponseBody().apply {
            tickets = bodies.flatMap { it.tickets.orEmpty() }
            // Keeps the latest server time of all parts, so 1000 and 1500 give 1500; with no parts
            // it is 0.
            serverTime = bodies.maxOfOrNull { it.serverTime } ?: 0
        })
    }
}

class ArchticsTicketsFetcherRepository(private val service: Service) : TicketsFetcherRepository {
    interface Service {
        @GET("archtics/events/{eventId}/tickets")
        suspend fun eventTickets(@Path("eventId") eventId: String, @Query("nfc") nfc: Boolean): Response<TmxEventTicketsResponseBody>
    }

    override suspend fun fetchTickets(
        eventInfo: TmxEventListModel.EventInfo,
        isNfcSupported: Boolean,
        coroutineScope: CoroutineScope
    ) = PresenceSdkApi.call { service.eventTickets(eventInfo.mEventId, isNfcSupported) }
}
