package com.dranotix.purchase

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.dranotix.authenticationsdk.TMAuthentication

/** The purchase SDK's settings: the Discovery API key and the toolbar colour. */
class TMPurchase(private val apiKey: String, val brandColor: Int? = null) : Parcelable {

    fun getApiKey(): String = apiKey

    /** The arguments of the purchase screen, under the class names it reads them by. */
    fun getPurchaseBundle(tmPurchaseWebsiteConfiguration: TMPurchaseWebsiteConfiguration, tmAuthentication: TMAuthentication): Bundle =
        bundleOf(
            TMPurchase::class.java.name to this,
            TMPurchaseWebsiteConfiguration::class.java.name to tmPurchaseWebsiteConfiguration,
            TMAuthentication::class.java.name to tmAuthentication
        )

    override fun describeContents() = 0

    /**
     * The write order must match createFromParcel: apiKey first, then brandColor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(apiKey)
        // writeValue keeps a null brandColor null when it is read back.
        parcel.writeValue(brandColor)
    }

    companion object CREATOR : Parcelable.Creator<TMPurchase> {
        override fun createFromParcel(parcel: Parcel) = TMPurchase(parcel.readString()!!, parcel.readValue(null) as Int?)
        override fun newArray(size: Int) = arrayOfNulls<TMPurchase>(size)
    }
}
