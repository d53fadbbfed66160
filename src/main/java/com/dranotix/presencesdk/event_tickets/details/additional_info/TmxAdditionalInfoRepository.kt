/*
 * Fetches per-section entry info for an event, choosing the host or Archtics backend path from the
 * event's host flag. The items come back as an Either, with a missing list becoming empty.
 */
package com.dranotix.presencesdk.event_tickets.details.additional_info

import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.network.PresenceSdkApi
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path

/** Per section of an event's venue: the entry gate and the terms of entry. */
class TmxAdditionalInfoRepository(private val service: Service) {
    class Item(val section: String?, val entryGate: String?, val terms: String?)
    class ItemsBody(val items: List<Item>?)

    interface Service {
        @GET("{backend}/events/{eventId}/additional-info")
        suspend fun additionalInfo(@Path("backend") backend: String, @Path("eventId") eventId: String): Response<ItemsBody>
    }

    suspend fun additionalInfo(eventInfo: TmxEventListModel.EventInfo) = PresenceSdkApi.call {
        // One service reaches both backends, and only the first path segment differs between them.
        service.additionalInfo(if (eventInfo.mIsHostEvent) "host" else "archtics", eventInfo.mEventId)
    }.map { it.items.orEmpty() }
}
