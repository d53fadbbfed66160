/*
 * getModules returns the more-ticket-actions view first. For a UK team it then appends one order
 * module for each order that has fetched tickets and a matching host order. The nested data
 * classes hold the order and ticket model that OrderData produces for each module. Because
 * getModules reads viewLifecycleOwner and requireContext, it must run while the fragment is
 * attached and its view exists; otherwise they throw IllegalStateException.
 */
package com.dranotix.presencesdk

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dranotix.presencesdk.event_tickets.OrderData
import com.dranotix.presencesdk.event_tickets.TicketsFetcher
import com.dranotix.presencesdk.event_tickets.UkTransferSellOrderHandler
import com.dranotix.presencesdk.eventanalytic.UserAnalyticsDelegate
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.tickets.event_tickets.ModuleBase
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData
import com.dranotix.tickets.event_tickets.MoreTicketActionsModule
import com.dranotix.tickets.moreticketactions.MoreTicketActionsFlow
import kotlinx.coroutines.launch

/**
 * Builds the modules under the event's tickets in the fragment: more ticket actions (its page opens through webPages),
 * and for a UK team one module per order.
 */
class PresenceModuleDelegate(private val fragment: Fragment, private val webPages: ActivityResultLauncher<Intent>) {
    /**
     * A getter, so it asks the fragment on each use; a click after the fragment detaches would
     * throw.
     */
    private val context get() = fragment.requireContext()

    /**
     * displayOrderId goes in the header, and encodedOrderId, which may be null, goes to the order
     * handler.
     */
    data class OrderInfo(val orderId: String, val displayOrderId: String, val encodedOrderId: String?, val latLng: String?)

    data class PresenceOrder(val orderInfo: OrderInfo, val tickets: List<PresenceTicket>)

    enum class DeliverySource { MOBILE, NFC, PRINT, UNKNOWN }

    data class PresenceDelivery(
        val thirdPartyStatus: String?, val source: DeliverySource, val deliveryDate: String?, val segmentType: String?,
        val line1: String?, val line2: String?, val line3: String?, val displayMessage: String?
    )

    data class PresenceTicketFee(val description: String?, val type: String?, val amount: Double?, val currency: String?)

    data class PresenceTicket(
        val ticketId: String?, val eventId: String?, val discoEventId: String?, val eventName: String?, val eventCode: String?,
        val refOrderId: String?, val ticketType: String?, val ticketDescription: String?, val isHostTicket: Boolean,
        val streamingEvent: Boolean, val thirdPartyResale: Boolean, val ticketLines: List<String>?, val terms: String?,
        val hostBranding: String?, val vipColor: String?, val vipText: String?, val entryGate: String?,
        val sectionLabel: String?, val rowLabel: String?, val seatLabel: String?, val seatType: String?,
        val thirdPartySeatFrom: String?, val thirdPartySeatThru: String?, val delivery: PresenceDelivery,
        val deliveryServiceType: String?, val renderStatus: String?, val transferStatus: String?, val postingStatus: String?,
        val orderId: String?, val ordersApi: String?, val orderStatus: String?, val purchaseDate: String,
        val fees: List<PresenceTicketFee>?, val price: Double
    )

    fun getModules(eventInfo: TmxEventListModel.EventInfo, response: TicketsFetcher.Response, isUk: Boolean): List<View> {
        val moreActions = MoreTicketActionsModule(eventInfo.mEventId)
        /**
         * The collector lives as long as the fragment's view: each emission opens the more-actions
         * page until the view is destroyed.
         */
        fragment.viewLifecycleOwner.lifecycleScope.launch { MoreTicketActionsFlow.flow.collect { moreActions.openWebView() } }
        val modules = mutableListOf<View>(moreActions.build(fragment, webPages))
        /**
         * Outside the UK, the list holds just the more-actions module.
         */
        if (!isUk) return modules
        /**
         * A null ticket list gives no order modules; groups keep the order in which their ids
         * first appear.
         */
        for ((orderId, tickets) in response.ticketInfoList.orEmpty().groupBy { it.mOrderId }) {
            // A group with no host order of the same id is skipped. For example, tickets of orders
            // A, A and B, with only A among the host orders, give one module for A holding two
            // tickets.
            val data = OrderData(eventInfo.mHostOrders.find { it.orderId == orderId } ?: continue, tickets)
            modules += orderModule(eventInfo.mEventId, PresenceOrder(data.toOrderInfo(), data.toPresenceTickets()), response)
        }
        return modules
    }

    /** Transfer and Sell when some of the order's tickets can move, and the order page, on the UK account site. */
    private fun orderModule(eventId: String, order: PresenceOrder, response: TicketsFetcher.Response) = ModuleBase(context).apply {
        val handler = UkTransferSellOrderHandler()
        // These ids link the response's transferable and resalable tickets to this order.
        val ids = order.tickets.map { it.ticketId }
        val encodedOrderId = order.orderInfo.encodedOrderId
        setHeader(TextView(context).apply {
            text = context.getString(R.string.presence_sdk_order, order.orderInfo.displayOrderId, order.tickets.size)
        })
        val transferable = response.transferableTickets.orEmpty().filter { it.mTicketId in ids }
        if (transferable.isNotEmpty()) {
            setLeftButtonText(context.getString(R.string.presence_sdk_transfer))
            setLeftClickListener {
                // Reports the count and summed face value of this order's transferable tickets;
                // prices 25.0 and 30.5 give a count of 2 and a value of 55.5.
                UserAnalyticsDelegate.broadcast(
                    context, Action.ACTION_TRANSFERINITIATED, ActionData.EVENT_ID to eventId,
                    ActionData.INITIATE_TRANSFER_TICKET_COUNT to transferable.size,
                    ActionData.INITIATE_TRANSFER_TICKET_FACEVALUE to transferable.sumOf { it.ticketPrice }.toFloat()
                )
                handler.transfer(context, eventId, encodedOrderId)
            }
        }
        // Sell shows only when at least one of this order's tickets is resalable.
        if (response.resealableTickets.orEmpty().any { it.mTicketId in ids }) {
            setMiddleButtonText(context.getString(R.string.presence_sdk_sell))
            setMiddleClickListener { handler.sell(context, eventId, encodedOrderId) }
        }
        // The order button is added to every order module, whatever the ticket states.
        setRightButtonText(context.getString(R.string.presence_sdk_view_order))
        setRightClickListener { handler.order(context, eventId, encodedOrderId) }
    }
}
