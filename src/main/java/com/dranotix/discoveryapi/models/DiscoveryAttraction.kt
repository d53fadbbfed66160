/*
 * Holds an attraction record that is passed between Android components by flattening it into a
 * Parcel and rebuilding it. writeToParcel writes the fields in a fixed sequence, and
 * Creator.createFromParcel reads them back in that same sequence, so the two sides must change
 * together. Nullable booleans and lists are each preceded by a presence int, and list elements are
 * handed to the element types' own parcel code.
 */
package com.dranotix.discoveryapi.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Every property defaults to null, so a partly filled attraction can be built; the inherited
 * fields are also forwarded to DiscoveryAbstractEntity.
 */
data class DiscoveryAttraction(
        override val discoveryID: String? = null,
        override val hostID: String? = null,
        override val name: String? = null,
        override val isActive: Boolean? = null,
        override val isDiscoverable: Boolean? = null,
    val isTestAttraction: Boolean? = null,
        override val type: String? = null,
    val locale: String? = null,
        override val imageMetadataList: List<DiscoveryImageMetadata>? = null,
    val classificationList: List<DiscoveryClassification>? = null,
        override val shareURL: String? = null,
) : DiscoveryAbstractEntity(discoveryID, hostID, name, isActive, isDiscoverable, type, imageMetadataList, shareURL), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(discoveryID)
        parcel.writeString(hostID)
        parcel.writeString(name)
        // A nullable Boolean takes a presence flag and then its value: true writes 1,1, false
        // writes 1,0, and null writes only 0.
        if (isActive == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isActive!!) 1 else 0)
        }
        if (isDiscoverable == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isDiscoverable!!) 1 else 0)
        }
        if (isTestAttraction == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTestAttraction!!) 1 else 0)
        }
        parcel.writeString(type)
        parcel.writeString(locale)
        // A list is written as a presence flag, an element count, then each element in order; an
        // empty list writes 1,0 and is read back as an empty list, not null.
        if (imageMetadataList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(imageMetadataList.size)
            for (imageMetadata in imageMetadataList) {
                imageMetadata.writeToParcel(parcel, flags)
            }
        }
        if (classificationList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(classificationList.size)
            for (classification in classificationList) {
                classification.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(shareURL)
    }

    class Creator : Parcelable.Creator<DiscoveryAttraction> {
        override fun createFromParcel(parcel: Parcel): DiscoveryAttraction {
            val discoveryID = parcel.readString()
            val hostId = parcel.readString()
            val name = parcel.readString()
            var isActive: Boolean? = null
            // The inner readInt runs only when the flag is non-zero, matching the writer, which
            // omits the value int for null.
            if (parcel.readInt() != 0) {
                isActive = parcel.readInt() != 0
            }
            var isDiscoverable: Boolean? = null
            if (parcel.readInt() != 0) {
                isDiscoverable = parcel.readInt() != 0
            }
            var isTestAttraction: Boolean? = null
            if (parcel.readInt() != 0) {
                isTestAttraction = parcel.readInt() != 0
            }
            val type = parcel.readString()
            val locale = parcel.readString()
            val imageMetadataList: ArrayList<DiscoveryImageMetadata>? = if (parcel.readInt() != 0) {
                val imageMetadataListSize = parcel.readInt()
                val imageMetadataList = arrayListOf<DiscoveryImageMetadata>()
                for (x in 0 until imageMetadataListSize) {
                    // Each element is read with its type's CREATOR, which must consume exactly the
                    // bytes its writeToParcel wrote, or every later field shifts.
                    imageMetadataList.add(DiscoveryImageMetadata.CREATOR.createFromParcel(parcel))
                }
                imageMetadataList
            } else {
                null
            }

            val classificationList: ArrayList<DiscoveryClassification>? = if (parcel.readInt() != 0) {
                val classificationListSize = parcel.readInt()
                val classificationList = arrayListOf<DiscoveryClassification>()
                for (x in 0 until classificationListSize) {
                    classificationList.add(DiscoveryClassification.CREATOR.createFromParcel(parcel))
                }
                classificationList
            } else {
                null
            }

            val shareUrl = parcel.readString()

            // Arguments follow the constructor's positional order; swapping two same-typed values
            // such as type and locale would compile but fill the wrong fields.
            return DiscoveryAttraction(discoveryID, hostId, name, isActive, isDiscoverable, isTestAttraction, type, locale, imageMetadataList, classificationList, shareUrl)
        }

        override fun newArray(size: Int): Array<DiscoveryAttraction?> {
            // Returns an array of nulls of the requested size for the framework to fill.
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryAttraction> = Creator()
    }
}
