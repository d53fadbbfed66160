/*
 * OrderData pairs an optional order with its tickets, turns them into the delegate's OrderInfo and
 * PresenceTicket values, and moves between components as a Parcelable. The conversions only read
 * the held data and do not change it. writeToParcel and createFromParcel share one layout: an
 * order flag, the order's own fields, a ticket count, then each ticket. Any change to one must be
 * mirrored in the other.
 */
package com.dranotix.presencesdk.event_tickets

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.presencesdk.PresenceModuleDelegate
import java.util.Locale

data class OrderData(val order: Order?, val tickets: List<TmxEventTicketsResponseBody.EventTicket>) : Parcelable {

    /**
     * With no order, both ids become empty strings, and the encoded id and location become null.
     */
    fun toOrderInfo(): PresenceModuleDelegate.OrderInfo =
        PresenceModuleDelegate.OrderInfo(
            order?.orderId ?: "",
            order?.displayOrderId ?: "",
            order?.encodedOrderId,
            order?.latLng
        )

    /**
     * Each ticket yields one PresenceTicket, in list order. Arguments are passed by position, so
     * their order must match the PresenceTicket constructor parameters.
     */
    fun toPresenceTickets(): List<PresenceModuleDelegate.PresenceTicket> =
        tickets.map { ticket ->
            with(ticket) {
                PresenceModuleDelegate.PresenceTicket(
                    mTicketId,
                    mEventId,
                    discoEventId,
                    mEventName,
                    mEventCode,
                    mRefOrderId,
                    mTicketType,
                    ticketDescription,
                    isHostTicket,
                    mStreamingEvent,
                    mThirdPartyResale,
                    mTicketLines,
                    mTerms,
                    mHostBranding,
                    vipColor,
                    vipText,
                    mEntryGate,
                    mSectionLabel,
                    mRowLabel,
                    mSeatLabel,
                    mSeatType,
                    mThirdPartySeatFrom,
                    mThirdPartySeatThru,
                    // A delivery object is always built; missing data becomes nulls and UNKNOWN source
                    PresenceModuleDelegate.PresenceDelivery(
                        delivery?.mThirdPartyStatus,
                        delivery?.mType?.let { type ->
                            try {
                                // Matching is by enum constant name after uppercasing, so "mobile"
                                // and "MOBILE" map alike; uppercasing ignores the device locale.
                                PresenceModuleDelegate.DeliverySource.valueOf(
                                    type.uppercase(
                                        Locale.ROOT
                                    )
                                )
                            } catch (e: IllegalArgumentException) {
                                // A type name with no matching constant falls back to UNKNOWN
                                // instead of letting the exception escape.
                                PresenceModuleDelegate.DeliverySource.UNKNOWN
                            }
                        } ?: PresenceModuleDelegate.DeliverySource.UNKNOWN,
                        delivery?.deliveryDate,
                        delivery?.segmentType,
                        delivery?.descriptionLine1,
                        delivery?.descriptionLine2,
                        delivery?.descriptionLine3,
                        delivery?.displayMessage
                    ),
                    mDeliveryServiceType,
                    mRenderStatus,
                    mTransferStatus,
                    mPostingStatus,
                    mOrderId,
                    mOrdersApi,
                    mOrderStatus,
                    mPurchaseDate,
                    mTicketPriceBreakdown?.map { price ->
                        PresenceModuleDelegate.PresenceTicketFee(
                            price.description,
                            price.type,
                            price.amount?.toDouble(),
                            price.currency
                        )
                    },
                    ticketPrice.toDouble()
                )
            }
        }

    override fun describeContents(): Int = 0

    /**
     * Tickets are written with Java serialization, while the order uses its own parcel layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (order != null) {
            // The flag lets the reader tell whether order fields follow, because a null order
            // writes nothing more.
            dest.writeInt(1)
            order.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        // The count comes before the tickets so the reader knows how many serialized objects to
        // read.
        dest.writeInt(tickets.size)
        for (ticket in tickets) {
            dest.writeSerializable(ticket)
        }
    }

    /**
     * A companion object named CREATOR is the static field that Android looks up to rebuild
     * OrderData from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<OrderData> {
        override fun createFromParcel(parcel: Parcel): OrderData {
            // Any nonzero flag is taken to mean that an order follows.
            val order = if (parcel.readInt() != 0) {
                Order.CREATOR.createFromParcel(parcel)
            } else null
            // For example, a count of 2 gives two readSerializable calls, taking length from 2 to
            // 1 to 0. A count of 0 gives an empty list.
            var length = parcel.readInt()
            val tickets: MutableList<TmxEventTicketsResponseBody.EventTicket> = ArrayList(length)
            while (length != 0) {
                tickets.add(parcel.readSerializable() as TmxEventTicketsResponseBody.EventTicket)
                length -= 1
            }
            return OrderData(
                order,
                tickets
            )
        }

        /**
         * Returns null slots for Android to fill when it reads arrays of OrderData.
         */
        override fun newArray(size: Int): Array<OrderData?> {
            return arrayOfNulls(size)
        }
    }
}
