/*
 * Describes how the pre-purchase website is shown: an optional entity, the market domain, three
 * toolbar button flags, two string maps and optional brand, id and origin strings. Parcelling is
 * written by hand, and writeToParcel and Creator share one fixed field order. Each map is stored
 * as a count followed by key/value pairs, and the reader rebuilds it into a mutable map.
 */
package com.dranotix.prepurchase

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity

data class TMPrePurchaseWebsiteConfiguration(
    val abstractEntity: DiscoveryAbstractEntity? = null,
    val hostType: TMMarketDomain,
    val showShearchToolbarButton: Boolean = false,
    val showFavoriteToolbarButton: Boolean = false,
    val showShareToolbarButton: Boolean = false,
    val additionalURLParameters: Map<String, String?>,
    val internalTestingKeys: Map<String, String?>,
    val brandName: String? = null,
    val discreteId: String? = null,
    val cameFromCode: String? = null
) : Parcelable {

    /**
     * Sets the search and favorite flags to false and both maps to empty. The primary constructor
     * has no defaults for the maps, so a call giving only hostType resolves here.
     */
    constructor(
        abstractEntity: DiscoveryAbstractEntity? = null,
        hostType: TMMarketDomain,
        showShareToolbarButton: Boolean = false,
        brandName: String? = null,
        discreteId: String? = null,
        cameFromCode: String? = null
    ) : this(
        abstractEntity,
        hostType,
        false,
        false,
        showShareToolbarButton,
        mapOf(),
        mapOf(),
        brandName,
        discreteId,
        cameFromCode
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            // If abstractEntity is null, writeParcelable writes a null marker that readParcelable
            // turns back into null.
            writeParcelable(abstractEntity, flags)
            writeString(hostType.name)
            writeInt(if (showShearchToolbarButton) 1 else 0)
            writeInt(if (showFavoriteToolbarButton) 1 else 0)
            writeInt(if (showShareToolbarButton) 1 else 0)
            // For example, {"a" to "1", "b" to null} writes 2, then "a", "1", "b" and null; values
            // may be null but keys may not.
            writeInt(additionalURLParameters.size)
            for ((key, value) in additionalURLParameters) {
                writeString(key)
                writeString(value)
            }
            writeInt(internalTestingKeys.size)
            for ((key, value) in internalTestingKeys) {
                writeString(key)
                writeString(value)
            }
            writeString(brandName)
            writeString(discreteId)
            writeString(cameFromCode)
        }
    }

    class Creator : Parcelable.Creator<TMPrePurchaseWebsiteConfiguration> {
        override fun createFromParcel(parcel: Parcel): TMPrePurchaseWebsiteConfiguration {
            // The class loader lets the entity's concrete class be found while unparceling.
            val abstractEntity = parcel.readParcelable<DiscoveryAbstractEntity?>(
                TMPrePurchaseWebsiteConfiguration::class.java.classLoader
            )
            // Throws if the name is missing or is not a TMMarketDomain constant.
            val hostType = TMMarketDomain.valueOf(parcel.readString()!!)
            val showSearchToolBarButton = parcel.readInt() != 0
            val showFavoriteToolBarButton = parcel.readInt() != 0
            val showShareToolBarButton = parcel.readInt() != 0
            // This counter counts down to zero and is reused for the second map. A negative count
            // would never reach zero.
            var paramCount = parcel.readInt()
            val additionalURLParameters = mutableMapOf<String, String?>()
            while (paramCount != 0) {
                // The key is read before the value, matching the write order; a null key throws.
                additionalURLParameters += parcel.readString()!! to parcel.readString()
                --paramCount
            }

            paramCount = parcel.readInt()
            val internalTestingKeys = mutableMapOf<String, String?>()
            while (paramCount != 0) {
                internalTestingKeys += parcel.readString()!! to parcel.readString()
                --paramCount
            }

            val brandName = parcel.readString()
            val discreteId = parcel.readString()
            val cameFromCode = parcel.readString()

            // Ten positional arguments, including both maps, select the primary constructor.
            return TMPrePurchaseWebsiteConfiguration(
                abstractEntity,
                hostType,
                showSearchToolBarButton,
                showFavoriteToolBarButton,
                showShareToolBarButton,
                additionalURLParameters,
                internalTestingKeys,
                brandName,
                discreteId,
                cameFromCode
            )
        }

        override fun newArray(size: Int): Array<TMPrePurchaseWebsiteConfiguration?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TMPrePurchaseWebsiteConfiguration> = Creator()
    }
}
