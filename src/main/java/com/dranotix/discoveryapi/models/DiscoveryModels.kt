/*
 * Defines the public Discovery models and how they are parcelled. The event, venue, image metadata
 * and classification models each write themselves as one Gson JSON string. JsonCreator reads that
 * string back into the class it was given, so the write and read sides must stay in step.
 * DiscoveryEvent and DiscoveryVenue extend DiscoveryAbstractEntity and point its common properties
 * at their own fields under different names. The remaining classes are plain value holders.
 */
package com.dranotix.discoveryapi.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** What the artist, venue and event models share; each subclass overrides every property. */
abstract class DiscoveryAbstractEntity(
    discoveryID: String?,
    hostID: String?,
    name: String?,
    isActive: Boolean?,
    isDiscoverable: Boolean?,
    type: String?,
    imageMetadataList: List<DiscoveryImageMetadata>?,
    shareURL: String?
) : Parcelable {
    /**
     * The common view of an entity. DiscoveryEvent answers imageMetadataList with images and
     * shareURL with url, while DiscoveryVenue answers hostID with localeID and shareURL with
     * parameterURL.
     */
    abstract val discoveryID: String?
    abstract val hostID: String?
    abstract val name: String?
    abstract val isActive: Boolean?
    abstract val isDiscoverable: Boolean?
    abstract val type: String?
    abstract val imageMetadataList: List<DiscoveryImageMetadata>?
    abstract val shareURL: String?

    override fun describeContents() = 0
}

/** Parcels an entity as its JSON form. */
internal class JsonCreator<T>(private val type: Class<T>) : Parcelable.Creator<T> {
    /**
     * Reads back the single string written by writeToParcel and lets Gson rebuild an object of the
     * stored class.
     */
    override fun createFromParcel(parcel: Parcel): T = Gson().fromJson(parcel.readString(), type)

    /**
     * T is erased at run time, so the array is created reflectively from the stored class and then
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int) = java.lang.reflect.Array.newInstance(type, size) as Array<T>
}

/**
 * One event. Its id, name and hostID default to empty strings, and everything else defaults to
 * null.
 */
data class DiscoveryEvent(
    override val discoveryID: String = "",
    override val name: String = "",
    override val hostID: String = "",
    val startDate: String? = null,
    val startLocalDate: String? = null,
    val startLocalTime: String? = null,
    val endDateTime: String? = null,
    val endLocalDate: String? = null,
    val timezone: String? = null,
    val spanMultipleDays: Boolean? = null,
    val dateTBA: Boolean? = null,
    val dateTBD: Boolean? = null,
    val timeTBA: Boolean? = null,
    val noSpecificTime: Boolean? = null,
    override val isActive: Boolean? = null,
    val isVisible: Boolean? = null,
    override val isDiscoverable: Boolean? = null,
    val test: Boolean? = null,
    val onSaleStatusCode: String? = null,
    override val type: String? = null,
    val eventType: String? = null,
    val seriesMaster: Boolean? = null,
    val domain: String? = null,
    val locale: String? = null,
    val info: String? = null,
    val pleaseNote: String? = null,
    val url: String? = null,
    val isResaleSoftLanding: Boolean? = null,
    val distance: Double? = null,
    val visibility: DateRange? = null,
    val publicSales: DateRange? = null,
    val preSales: List<DateRange>? = null,
    val priceRanges: List<PriceRange>? = null,
    val promoter: Promoter? = null,
    val classifications: List<DiscoveryClassification>? = null,
    val images: List<DiscoveryImageMetadata>? = null,
    val attractions: List<DiscoveryAttraction>? = null,
    val venues: List<DiscoveryVenue>? = null,
    val externalLinks: String? = null
) : DiscoveryAbstractEntity(discoveryID, hostID, name, isActive, isDiscoverable, type, images, url) {
    // These getters have no backing field, so Gson leaves them out of the JSON.
    override val imageMetadataList get() = images
    override val shareURL get() = url

    // Writes the whole event, nested lists included, as one JSON string, which CREATOR reads back.
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        // @JvmField exposes CREATOR as the static field that Android looks up when unparcelling.
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryEvent> = JsonCreator(DiscoveryEvent::class.java)
    }
}

/**
 * One venue with its address, location and box office details flattened; every field defaults to
 * null.
 */
data class DiscoveryVenue(
    override val discoveryID: String? = null,
    val localeID: String? = null,
    override val name: String? = null,
    override val isActive: Boolean? = null,
    override val isDiscoverable: Boolean? = null,
    val test: Boolean? = null,
    val addressLine1: String? = null,
    val addressLine2: String? = null,
    val city: String? = null,
    val stateCode: String? = null,
    val postalCode: String? = null,
    val countryCode: String? = null,
    val countryName: String? = null,
    val latitude: String? = null,
    val longitude: String? = null,
    val timezone: String? = null,
    val distance: Double? = null,
    override val type: String? = null,
    override val imageMetadataList: List<DiscoveryImageMetadata>? = null,
    val markets: List<String>? = null,
    val generalRule: String? = null,
    val childRule: String? = null,
    val parkingDetail: String? = null,
    val accessibleSeatingDetail: String? = null,
    val boxOfficeHours: String? = null,
    val boxOfficePhone: String? = null,
    val boxOfficePayment: String? = null,
    val boxOfficeWillCall: String? = null,
    val twitterHandle: String? = null,
    val parameterURL: String? = null
) : DiscoveryAbstractEntity(discoveryID, localeID, name, isActive, isDiscoverable, type, imageMetadataList, parameterURL) {
    override val hostID get() = localeID
    override val shareURL get() = parameterURL

    /**
     * Uses the same JSON parcelling as DiscoveryEvent.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryVenue> = JsonCreator(DiscoveryVenue::class.java)
    }
}

/**
 * One image entry. Its constructor has no defaults, so every field is passed explicitly.
 */
data class DiscoveryImageMetadata(
    val url: String?,
    val width: Int?,
    val height: Int?,
    val ratio: String?,
    val fallback: Boolean?,
    val domainList: List<String>?
) : Parcelable {
    /**
     * Returns zero because the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryImageMetadata> = JsonCreator(DiscoveryImageMetadata::class.java)
    }
}

data class DiscoveryClassificationItem(val id: String?, val name: String?)

/**
 * One classification: a primary flag and three optional levels, each an id and name pair.
 */
data class DiscoveryClassification(
    val primary: Boolean?,
    val segment: DiscoveryClassificationItem?,
    val genre: DiscoveryClassificationItem?,
    val subGenre: DiscoveryClassificationItem?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryClassification> = JsonCreator(DiscoveryClassification::class.java)
    }
}

/**
 * A start and end date-time pair, kept as the strings received.
 */
data class DateRange(val startDateTime: String?, val endDateTime: String?)

data class PriceRange(val type: String?, val currency: String?, val min: Double?, val max: Double?)

data class Promoter(val id: String?, val name: String?, val description: String?)

/**
 * Signed-in member details; unlike the Discovery models, every field here is a non-null string.
 */
data class MemberInfo(
    val email: String,
    val firstName: String,
    val lastName: String,
    val memberId: String,
    val hmacId: String,
    val accessToken: String,
    val deviceId: String,
    val countryCode: String
)
