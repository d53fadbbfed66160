/*
 * Turns each AnalyticsData emission into an analytics record. Null data or a missing or empty
 * action name is ignored. Otherwise the action name is compared with each known Action's
 * actionName. The matching branch reads its values from the attached data by ActionData keys and
 * stores them in fields. It then calls the matching AnalyticsManager register function and posts a
 * matching event object on the RxBus instance named "ANALYTICS_BUS", in that order and with the
 * same arguments. Action names that match no branch fall through without logging, registering or
 * posting anything.
 */
package com.belravel.integrations.ticketmaster.listeners

import androidx.lifecycle.Observer

import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.CANCEL_RESALE_POSTING_ID
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.CANCEL_TRANSFER_ID
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.CANCEL_TRANSFER_ORDER_ID
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.EVENT_ID
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.INITIATE_TRANSFER_TICKET_COUNT
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.INITIATE_TRANSFER_TICKET_FACEVALUE
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.RESALE_BUYER_FEES
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.RESALE_ORIGINAL_FACE_VALUE
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.RESALE_SELLER_FEES
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.RESALE_SELLER_PAYOUT
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.UPDATE_RESALE_POSTING_ID
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData.UPDATE_RESALE_PRICE
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate.AnalyticsData
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceAddPaymentInfoScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceAddToWalletInitiatedScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceManageTicketScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceResaleCancelledScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceResaleInitiatedScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceResaleUpdatedScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTicketBarcodeScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTicketDetailScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTicketScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTransferAcceptedScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTransferCancelledScreenShown
import com.belravel.common.android.analytics.AnalyticsManager.registerTMPresenceTransferInitatedScreenShown
import com.belravel.common.android.util.DLog
import com.belravel.common.android.util.RxBus
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceAddPaymentInfoScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceAddToWalletInitatedScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceManageTicketScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceResaleCancelledScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceResaleInitiatedScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceResaleUpdatedScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTicketBarcodeScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTicketDetailScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTicketScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTransferAcceptedScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTransferCancelledScreenShown
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceTransferInitiatedScreenShown

/**
 * Receives analytics emissions through the androidx lifecycle Observer callback. Each field keeps
 * the value read by the most recent branch that wrote it. Every branch writes each field it passes
 * on before passing it, so no outgoing call uses a value left over from an earlier emission.
 */
class TMIgniteAnalyticsObserver : Observer<AnalyticsData> {
        /**
         * Log tag used by every DLog.v call in onChanged.
         */
        private val TAG = "TMIgniteAnalyticsObserver"
        /**
         * Holds the latest non-empty action name. Every branch condition compares it by string
         * equality, so a name that differs only in case matches no branch.
         */
        private var action: String? = null
        /**
         * Written by most branches from the EVENT_ID key. The transfer-cancelled branch fills it
         * from CANCEL_TRANSFER_ORDER_ID instead. When data is null it becomes null, and that null
         * is passed on unchanged.
         */
        private var eventID: String? = null
        /**
         * Written by both the transfer-initiated and transfer-accepted branches. Only the
         * initiated branch passes it on, as a decimal string such as "2".
         */
        private var ticketCount //initiate transfer
                = 0
        /**
         * Written by the same two transfer branches as ticketCount. It is passed on only by the
         * initiated branch, as a Float string.
         */
        private var ticketFaceValue //initiate transfer
                = 0f
        /**
         * Buyer fees read by the resale-initiated and resale-updated branches. Both branches
         * default it to 0f and pass it on as a Float string.
         */
        private var resaleBuyerFees //resale initiated
                = 0f
        /**
         * Seller fees. They follow the same read, default and string rules as resaleBuyerFees, in
         * the same two resale branches.
         */
        private var resaleSellerFees //resale initiated
                = 0f
        /**
         * Seller payout. It follows the same read, default and string rules as resaleBuyerFees, in
         * the same two resale branches.
         */
        private var resaleSellerPayout //resale initiated
                = 0f
        /**
         * Unlike the other resale amounts, this is read as a nullable String and passed on as is,
         * with no default and no conversion.
         */
        private var resaleOriginalFaceValue: String? = null //resale initiated
        /**
         * Shared by two branches. The transfer-cancelled branch fills it from CANCEL_TRANSFER_ID,
         * and the resale-cancelled branch fills it from CANCEL_RESALE_POSTING_ID.
         */
        private var transferCancelID //transfer cancelled
                : String? = null
        /**
         * Read only by the resale-updated branch, with a 0f default, and passed on as a Float
         * string, for example 40f becomes "40.0".
         */
        private var resalePrice //resale updated
                = 0f
        /**
         * Read only by the resale-updated branch. It stays nullable and is passed on unchanged.
         */
        private var resalePostingID //resale updated
                : String? = null

        /**
         * Both checks must pass before anything runs. A null analyticsData or a null actionName
         * fails the first check. An empty name makes isEmpty() true, so "== false" fails the
         * second check. In both cases nothing is stored or sent. At most one branch runs per call,
         * because the branches form a single if/else-if chain.
         */
        override fun onChanged(analyticsData: AnalyticsData?) {
                if (analyticsData?.actionName != null
                        && analyticsData.actionName?.isEmpty() == false
                ) {
                        // The guard has already ensured this is non-null and non-empty, so every
                        // branch comparison below is made against a real name.
                        action = analyticsData.actionName
                        // The action name is joined to the text with no separator, so an action
                        // "X" logs as "Received broadcast intentX".
                        DLog.v(TAG, "Received broadcast intent" + action)
                        // This branch reads no data and passes no arguments. eventID keeps
                        // whatever an earlier emission stored.
                        if (action == Action.ACTION_MYTICKETSCREENSHOWED.actionName) {
                                DLog.v(TAG, "Analytic Event: My tickets screen showed.")
                                // Every branch follows this order: the register call first, then
                                // the bus post with the same values. An exception thrown by the
                                // register call would stop the post.
                                registerTMPresenceTicketScreenShown()
                                // The bus is looked up by name on every post, not held in a field.
                                // Every branch uses the same name, "ANALYTICS_BUS".
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceTicketScreenShown())
                        } else if (action == Action.ACTION_MANAGETICKETSCREENSHOWED.actionName) {
                                DLog.v(TAG, "Analytic Event: Manage tickets screen showed.")
                                // The safe call makes eventID null when data is null. The register
                                // call and the event then both receive that null.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                registerTMPresenceManageTicketScreenShown(eventID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceManageTicketScreenShown(eventID))
                        } else if (action == Action.ACTION_ADDPAYMENTINFOSCREENSHOWED.actionName) {
                                DLog.v(TAG, "Analytic Event: Add payment info screen showed.")
                                // This uses the same EVENT_ID read as the manage-ticket branch,
                                // and the same null result when data is null.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                registerTMPresenceAddPaymentInfoScreenShown(eventID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceAddPaymentInfoScreenShown(eventID))
                        } else if (action == Action.ACTION_MYTICKETBARCODESCREENSHOWED.actionName) {
                                DLog.v(TAG, "Analytic Event: Ticket Barcode screen showed.")
                                // This uses the same EVENT_ID read, and eventID goes to both calls
                                // below.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                registerTMPresenceTicketBarcodeScreenShown(eventID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceTicketBarcodeScreenShown(eventID))
                        } else if (action == Action.ACTION_TICKETDETAILSSCREENSHOWED.actionName) {
                                DLog.v(TAG, "Analytic Event: Tickets detail screen showed.")
                                // This uses the same EVENT_ID read, and eventID goes to both calls
                                // below.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                registerTMPresenceTicketDetailScreenShown(eventID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceTicketDetailScreenShown(eventID))
                        } else if (action == Action.ACTION_TRANSFERINITIATED.actionName) {
                                DLog.v(TAG, "Analytic Event: Ticket transfer initiated screen showed.")
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // When analyticsData.data is null, the safe call yields null and
                                // the count is 0, just as getInt returns the default 0 when the
                                // key is absent. So missing data or a missing key counts as zero
                                // tickets.
                                ticketCount =
                                        analyticsData.data?.getInt(
                                                INITIATE_TRANSFER_TICKET_COUNT.actionDataName,
                                                0
                                        ) ?: 0
                                // The same rule applies to the face value. Null data or an absent
                                // key gives 0f. The float is later passed on as a string through
                                // Float.toString, so 0f becomes "0.0" and 25.5f becomes "25.5".
                                ticketFaceValue =
                                        analyticsData.data?.getFloat(
                                                INITIATE_TRANSFER_TICKET_FACEVALUE.actionDataName,
                                                0f
                                        ) ?: 0f
                                // The count and face value are converted to strings here and again
                                // for the event, and both conversions give equal text. For
                                // example, 3 and 12.5f become "3" and "12.5" in both places.
                                registerTMPresenceTransferInitatedScreenShown(
                                        eventID,
                                        ticketCount.toString(),
                                        ticketFaceValue.toString()
                                )
                                // The event takes the same three arguments, in the same order, as
                                // the register call above.
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceTransferInitiatedScreenShown(
                                                        eventID,
                                                        ticketCount.toString(),
                                                        ticketFaceValue.toString()
                                                )
                                        )
                        } else if (action == Action.ACTION_TRANSFERACCEPTED.actionName) {
                                DLog.v(TAG, "Analytic Event: Ticket transfer accepted screen showed.")
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // The count and face value are read and stored here, 0 and 0f on
                                // null data just as in the initiated branch. Neither value is
                                // passed to the accepted-screen register call or event below, so
                                // they only update the fields.
                                ticketCount =
                                        analyticsData.data?.getInt(
                                                INITIATE_TRANSFER_TICKET_COUNT.actionDataName,
                                                0
                                        ) ?: 0
                                // This face-value read also defaults to 0f. Like the count, it
                                // only updates the field.
                                ticketFaceValue =
                                        analyticsData.data?.getFloat(
                                                INITIATE_TRANSFER_TICKET_FACEVALUE.actionDataName,
                                                0f
                                        ) ?: 0f
                                // The accepted record carries no event id or amounts. Only the
                                // fact that the screen was shown is sent.
                                registerTMPresenceTransferAcceptedScreenShown()
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(AnalyticsEventTMPresenceTransferAcceptedScreenShown())
                        } else if (action == Action.ACTION_TRANSFERCANCELLED.actionName) {
                                DLog.v(TAG, "Analytic Event: Ticket transfer cancelled screen showed.")
                                // The order id is stored in eventID. It therefore fills the
                                // event-id position of both outgoing calls below.
                                eventID =
                                        analyticsData.data?.getString(
                                                CANCEL_TRANSFER_ORDER_ID.actionDataName
                                        )
                                // This is null when data is null. It is passed as the second
                                // argument to both calls.
                                transferCancelID =
                                        analyticsData.data?.getString(
                                                CANCEL_TRANSFER_ID.actionDataName
                                        )
                                // The arguments are in the order eventID (holding the order id),
                                // then the cancel id.
                                registerTMPresenceTransferCancelledScreenShown(eventID, transferCancelID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceTransferCancelledScreenShown(
                                                        eventID,
                                                        transferCancelID
                                                )
                                        )
                        } else if (action == Action.ACTION_RESALEINITIATED.actionName) {
                                DLog.v(TAG, "Analytic Event: Resale initiated screen showed.")
                                // This is the first read of the resale-initiated branch. The three
                                // amounts and the original face value follow.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // The three resale amounts all use a 0f default for an absent key
                                // or null data. The register call and the event then receive them
                                // as Float strings, for example "0.0" when the key is missing.
                                resaleBuyerFees =
                                        analyticsData.data?.getFloat(
                                                RESALE_BUYER_FEES.actionDataName,
                                                0f
                                        ) ?: 0f
                                // Seller fees use the same 0f default for an absent key or null
                                // data.
                                resaleSellerFees =
                                        analyticsData.data?.getFloat(
                                                RESALE_SELLER_FEES.actionDataName,
                                                0f
                                        ) ?: 0f
                                // Seller payout uses the same 0f default for an absent key or null
                                // data.
                                resaleSellerPayout =
                                        analyticsData.data?.getFloat(
                                                RESALE_SELLER_PAYOUT.actionDataName,
                                                0f
                                        ) ?: 0f
                                // There is no default value here. A null from the safe call is
                                // stored as is.
                                resaleOriginalFaceValue =
                                        analyticsData.data?.getString(
                                                RESALE_ORIGINAL_FACE_VALUE.actionDataName
                                        )
                                // The argument order is event id, buyer fees, seller fees, payout,
                                // original face value. Reordering these lines would shift values
                                // into the wrong positions, because every argument except the
                                // first and last is a String.
                                registerTMPresenceResaleInitiatedScreenShown(
                                        eventID,
                                        resaleBuyerFees.toString(),
                                        resaleSellerFees.toString(),
                                        resaleSellerPayout.toString(),
                                        resaleOriginalFaceValue
                                )
                                // The event object receives the same five values in the same
                                // positions as the register call.
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceResaleInitiatedScreenShown(
                                                        eventID,
                                                        resaleBuyerFees.toString(),
                                                        resaleSellerFees.toString(),
                                                        resaleSellerPayout.toString(),
                                                        resaleOriginalFaceValue
                                                )
                                        )
                        } else if (action == Action.ACTION_RESALECANCELLED.actionName) {
                                DLog.v(TAG, "Analytic Event: Resale cancelled screen showed.")
                                // The resale posting id goes into transferCancelID, the same field
                                // the transfer-cancelled branch uses. Here it is read from
                                // CANCEL_RESALE_POSTING_ID.
                                transferCancelID =
                                        analyticsData.data?.getString(
                                                CANCEL_RESALE_POSTING_ID.actionDataName
                                        )
                                // This reads from the EVENT_ID key, unlike the transfer-cancelled
                                // branch, which fills eventID from the order-id key.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // The arguments are the event id, then the posting id, in the same
                                // order as the transfer-cancelled call.
                                registerTMPresenceResaleCancelledScreenShown(eventID, transferCancelID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceResaleCancelledScreenShown(
                                                        eventID,
                                                        transferCancelID
                                                )
                                        )
                        } else if (action == Action.ACTION_RESALEUPDATED.actionName) {
                                DLog.v(TAG, "Analytic Event: Resale updated screen showed.")
                                // This branch repeats the five reads of the resale-initiated
                                // branch, with the same defaults, and adds the new price and the
                                // posting id.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // Buyer fees default to 0f when the key is absent or data is null.
                                resaleBuyerFees =
                                        analyticsData.data?.getFloat(
                                                RESALE_BUYER_FEES.actionDataName,
                                                0f
                                        ) ?: 0f
                                // Seller fees default to 0f when the key is absent or data is
                                // null.
                                resaleSellerFees =
                                        analyticsData.data?.getFloat(
                                                RESALE_SELLER_FEES.actionDataName,
                                                0f
                                        ) ?: 0f
                                // Seller payout defaults to 0f when the key is absent or data is
                                // null.
                                resaleSellerPayout =
                                        analyticsData.data?.getFloat(
                                                RESALE_SELLER_PAYOUT.actionDataName,
                                                0f
                                        ) ?: 0f
                                // This stays nullable, with no default.
                                resaleOriginalFaceValue =
                                        analyticsData.data?.getString(
                                                RESALE_ORIGINAL_FACE_VALUE.actionDataName
                                        )
                                // The price uses the same 0f default. A missing key therefore
                                // sends "0.0", which looks the same as a real price of zero.
                                resalePrice =
                                        analyticsData.data?.getFloat(
                                                UPDATE_RESALE_PRICE.actionDataName,
                                                0f
                                        ) ?: 0f
                                // The posting id stays nullable and is passed on unchanged.
                                resalePostingID =
                                        analyticsData.data?.getString(
                                                UPDATE_RESALE_POSTING_ID.actionDataName
                                        )
                                // There are seven positional arguments: the five from the
                                // initiated branch, then the price string, then the posting id.
                                // The Float values are converted separately here and for the
                                // event, and both conversions give equal text.
                                registerTMPresenceResaleUpdatedScreenShown(
                                        eventID,
                                        resaleBuyerFees.toString(),
                                        resaleSellerFees.toString(),
                                        resaleSellerPayout.toString(),
                                        resaleOriginalFaceValue,
                                        resalePrice.toString(),
                                        resalePostingID
                                )
                                // The event receives the same seven values in the same order as
                                // the register call.
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceResaleUpdatedScreenShown(
                                                        eventID,
                                                        resaleBuyerFees.toString(),
                                                        resaleSellerFees.toString(),
                                                        resaleSellerPayout.toString(),
                                                        resaleOriginalFaceValue,
                                                        resalePrice.toString(),
                                                        resalePostingID
                                                )
                                        )
                        } else if (action == Action.ACTION_ADD_TO_WALLET_INITIATE.actionName) {
                                // This is the last recognized action. Any other non-empty name
                                // ends the chain with nothing sent.
                                DLog.v(TAG, "Analytic Event: Add to wallet initiated screen showed.")
                                // This uses the same EVENT_ID read as the screen branches above.
                                // It is null when data is null.
                                eventID = analyticsData.data?.getString(EVENT_ID.actionDataName)
                                // The event id is the only value this branch sends, to the
                                // register call and then to the event below.
                                registerTMPresenceAddToWalletInitiatedScreenShown(eventID)
                                RxBus.getNamedInstance("ANALYTICS_BUS")
                                        .post(
                                                AnalyticsEventTMPresenceAddToWalletInitatedScreenShown(
                                                        eventID
                                                )
                                        )
                        }
                }
        }
}
