/*
 * Fetches resale postings for one Archtics event through a Retrofit service and returns them as an
 * Either, with a missing postings list becoming empty.
 */
package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.network.PresenceSdkApi
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The resale postings of an Archtics member's tickets of an event. */
class TmxTicketPostingsRepository(private val service: Service) {
    class Posting(val ticketId: String?, val status: String?)
    class PostingsBody(val postings: List<Posting>?)

    interface Service {
        @GET("archtics/events/{eventId}/postings")
        suspend fun postings(@Path("eventId") eventId: String, @Query("memberId") memberId: String?): Response<PostingsBody>
    }

    suspend fun postings(eventId: String, memberId: String?) =
        PresenceSdkApi.call { service.postings(eventId, memberId) }.map { it.postings.orEmpty() }
}
