/*
 * Checkout's arguments, written to and read back from a Parcel by hand in a fixed order.
 */
package com.dranotix.purchase.internal.ui.checkout.entity

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.discoveryapi.models.DiscoveryEvent

internal class CheckoutParams(val checkoutUrl: String, val accessToken: String, val discoveryEvent: DiscoveryEvent) : Parcelable {
    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: the URL, then the token, then the event's own
     * fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(checkoutUrl)
        parcel.writeString(accessToken)
        discoveryEvent.writeToParcel(parcel, flags)
    }

    companion object CREATOR : Parcelable.Creator<CheckoutParams> {
        /**
         * The fields are read back in write order; the two strings are non-null when written, so
         * the !! hold on a matching parcel.
         */
        override fun createFromParcel(parcel: Parcel) =
            CheckoutParams(parcel.readString()!!, parcel.readString()!!, DiscoveryEvent.CREATOR.createFromParcel(parcel))

        override fun newArray(size: Int) = arrayOfNulls<CheckoutParams>(size)
    }
}
