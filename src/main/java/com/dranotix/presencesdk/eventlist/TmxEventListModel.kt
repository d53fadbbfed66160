package com.dranotix.presencesdk.eventlist

import android.content.Context
import com.dranotix.presencesdk.event_tickets.Order
import com.dranotix.presencesdk.network.PresenceSdkApi
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.google.gson.JsonObject
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** The signed-in user's events and transfer invites, from the tickets backend. */
class TmxEventListModel(private val context: Context) {
    /** An event as its tickets screen takes it; mEventId is the host event id of a host event, else the Archtics one. */
    data class EventInfo(
        val mEventId: String,
        val mEventName: String?,
        val mEventDate: Long,
        val mIsHostEvent: Boolean,
        val mHostOrders: List<Order>
    ) : Serializable

    /**
     * The list may be absent from the body; loadInvites treats that as no invites.
     */
    class InvitesBody(val invites: List<InviteItem>?)

    interface Service {
        @GET("events")
        suspend fun events(): Response<TmxEventListResponseBody>

        @GET("invites")
        suspend fun invites(): Response<InvitesBody>

        @POST("invites/{inviteId}/accept")
        suspend fun accept(@Path("inviteId") inviteId: String): Response<JsonObject>
    }

    /**
     * Built on every call; the interceptor reads the stored tokens when each request goes out.
     */
    private fun service() = PresenceSdkApi.tickets(context).create(Service::class.java)

    /** Each event as the list shows it and as its tickets screen takes it, soonest first. */
    suspend fun loadEvents() = PresenceSdkApi.call { service().events() }.map { body ->
        body.events.orEmpty().map { it.convertToPSDKEvent() to it.toEventInfo() }.sortedBy { it.second.mEventDate }
    }

    /**
     * A missing invites list is an empty list, not an error.
     */
    suspend fun loadInvites() = PresenceSdkApi.call { service().invites() }.map { it.invites.orEmpty() }

    suspend fun acceptInvite(inviteId: String) = PresenceSdkApi.call { service().accept(inviteId) }

    /** A date that does not parse counts as past (0). */
    private fun TmxEventListResponseBody.TmEvent.toEventInfo(): EventInfo {
        // SimpleDateFormat keeps state between calls, so each conversion gets its own. The 'Z' is
        // matched as a literal, so the zone must be set to UTC here, or the time would be read as
        // device-local.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val date = try {
            // A missing date, a null parse or a ParseException all give 0, which sorts first in
            // loadEvents.
            eventDate?.let { format.parse(it)?.time } ?: 0
        } catch (e: ParseException) {
            0
        }
        // mIsHostEvent is true exactly when mHostEventId is present. With neither id present the
        // id is an empty string.
        return EventInfo(mHostEventId ?: tapEventId.orEmpty(), eventName, date, mHostEventId != null, mHostOrders.orEmpty())
    }
}
