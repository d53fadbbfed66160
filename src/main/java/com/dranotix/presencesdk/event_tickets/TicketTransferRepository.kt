/*
 * Reads the transfer states of a user's tickets from two backends that share one Retrofit service,
 * and each implementation fixes the backend name in the first path segment. Results come back as
 * an Either with a message string on the left, and a body without a transfers list maps to an
 * empty list.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.network.PresenceSdkApi
import com.dranotix.presencesdk.util.Either
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** The transfers under way for the user's tickets of an event. */
interface TicketTransferRepository {
    class Transfer(val ticketId: String?, val status: String?)
    class TransfersBody(val transfers: List<Transfer>?)

    interface Service {
        @GET("{backend}/events/{eventId}/transfers")
        suspend fun transfers(@Path("backend") backend: String, @Path("eventId") eventId: String): Response<TransfersBody>
    }

    suspend fun transfers(eventId: String): Either<String, List<Transfer>>
}

class TmxHostTicketTransferRepository(private val service: TicketTransferRepository.Service) : TicketTransferRepository {
    override suspend fun transfers(eventId: String) =
        PresenceSdkApi.call { service.transfers("host", eventId) }.map { it.transfers.orEmpty() }
}

class TmxArchticsTicketTransferRepository(private val service: TicketTransferRepository.Service) : TicketTransferRepository {
    override suspend fun transfers(eventId: String) =
        PresenceSdkApi.call { service.transfers("archtics", eventId) }.map { it.transfers.orEmpty() }
}
