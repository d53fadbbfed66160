/*
 * Carries one host order's ids and venue position so it can go into a Parcel, and can be
 * Java-serialized inside EventInfo, which holds a list of orders.
 */
package com.dranotix.presencesdk.event_tickets;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/** A host order of an event; latLng is the venue position as "lat,lng". */
public class Order implements Parcelable, Serializable {
    public String orderId, displayOrderId, encodedOrderId, latLng;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderId);
        dest.writeString(displayOrderId);
        dest.writeString(encodedOrderId);
        dest.writeString(latLng);
    }

    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            Order order = new Order();
            // Reads must follow exactly the order of writeToParcel, because a Parcel is read back
            // by position; reordering either side silently swaps the strings.
            order.orderId = in.readString();
            order.displayOrderId = in.readString();
            order.encodedOrderId = in.readString();
            order.latLng = in.readString();
            return order;
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
}
