/*
 * Carries the settings for the pre-purchase screen: environment, analytics and dismissal flags,
 * optional brand color and toolbar icon, API key and a tutorial flag. It places itself, a website
 * configuration and optionally a TMAuthentication into a Bundle or Intent, keyed by each class's
 * fully qualified name. Parcelling is written by hand, so writeToParcel and Creator must read and
 * write the same fields in the same order.
 */
package com.dranotix.prepurchase

import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.dranotix.authenticationsdk.TMAuthentication
import com.dranotix.discoveryapi.enums.TMEnvironment

class TMPrePurchase(
    val environment: TMEnvironment = TMEnvironment.Production,
    val useDebugAnalytics: Boolean = false,
    val dismissUponCompletion: Boolean = true,
    val brandColor: Int? = null,
    val brandToolBarActionIcon: Int? = null,
    val discoveryAPIKey: String? = null,
    val removeCountryTutorial: Boolean? = null
) : Parcelable {

    /**
     * Leaves useDebugAnalytics false and dismissUponCompletion true through the primary
     * constructor's defaults.
     */
    constructor(
        environment: TMEnvironment,
        brandColor: Int,
        brandActionIcon: Int,
        discoApiKey: String,
        removeCountryTutorial: Boolean
    ) : this(
        environment = environment,
        brandColor = brandColor,
        brandToolBarActionIcon = brandActionIcon,
        discoveryAPIKey = discoApiKey,
        removeCountryTutorial = removeCountryTutorial
    )

    /**
     * Sets no toolbar icon and sets removeCountryTutorial to true, where the primary default is
     * null.
     */
    constructor(
        environment: TMEnvironment,
        brandColor: Int,
        discoApiKey: String
    ) : this(
        environment = environment,
        brandColor = brandColor,
        brandToolBarActionIcon = null,
        discoveryAPIKey = discoApiKey,
        removeCountryTutorial = true
    )

    /**
     * Keys are class names such as "com.dranotix.prepurchase.TMPrePurchase", so the receiver must
     * look values up under those same names.
     */
    fun getPrePurchaseBundle(tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration): Bundle {
        return bundleOf(
            TMPrePurchase::class.java.name to this,
            TMPrePurchaseWebsiteConfiguration::class.java.name to tmPrePurchaseWebsiteConfiguration
        )
    }

    fun getPrePurchaseBundle(
        tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration,
        tmAuthentication: TMAuthentication
    ): Bundle {
        return bundleOf(
            TMPrePurchase::class.java.name to this,
            TMPrePurchaseWebsiteConfiguration::class.java.name to tmPrePurchaseWebsiteConfiguration,
            TMAuthentication::class.java.name to tmAuthentication
        )
    }

    /**
     * Only the two extras are added, with no component or action set on the Intent.
     */
    fun getPrePurchaseIntent(tmPurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration) =
        Intent().apply {
            // The label is needed because inside apply, plain this is the Intent.
            putExtra(TMPrePurchase::class.java.name, this@TMPrePurchase)
            putExtra(
                TMPrePurchaseWebsiteConfiguration::class.java.name,
                tmPurchaseWebsiteConfiguration
            )
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans become 1/0 ints. Each nullable Int is preceded by a presence flag: brandColor 5
     * writes 1 then 5, and null writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(environment.name)
            writeInt(if (useDebugAnalytics) 1 else 0)
            writeInt(if (dismissUponCompletion) 1 else 0)
            if (brandColor == null) writeInt(0) else {
                writeInt(1)
                writeInt(brandColor)
            }
            if (brandToolBarActionIcon == null) writeInt(0) else {
                writeInt(1)
                writeInt(brandToolBarActionIcon)
            }
            // writeString accepts null, so no presence flag is needed here.
            writeString(discoveryAPIKey)
            // This field has three states: null writes 0, false writes 1 then 0, and true writes 1
            // then 1.
            if (removeCountryTutorial == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (removeCountryTutorial) 1 else 0)
            }
        }
    }

    class Creator : Parcelable.Creator<TMPrePurchase> {
        /**
         * Kotlin evaluates the arguments left to right, so each if reads the presence flag before
         * its value, matching the write order. valueOf throws on an unknown or renamed enum name.
         */
        override fun createFromParcel(parcel: Parcel): TMPrePurchase {
            return TMPrePurchase(
                TMEnvironment.valueOf(parcel.readString()!!),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TMPrePurchase?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TMPrePurchase> = Creator()
    }

}
