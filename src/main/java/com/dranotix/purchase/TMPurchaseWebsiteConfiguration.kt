/*
 * Holds the settings for opening an event's purchase page, and lets Android pass them between
 * components as a Parcel. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order to rebuild an equal object. Each map
 * is written as a count followed by alternating keys and values. CREATOR exposes the Creator under
 * the static name that Android's Parcelable lookup expects.
 */
package com.dranotix.purchase

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity

data class TMPurchaseWebsiteConfiguration(
    val eventId: String,
    val hostType: TMMarketDomain,
    val showNFLBranding: Boolean = false,
    val showResaleSoftLanding: Boolean = false,
    val showResaleMessageBanner: Boolean = false,
    val showInfoToolbarButton: Boolean = false,
    val showCalendarToolbarButton: Boolean = false,
    val showShareToolbarButton: Boolean = false,
    val additionalURLParameters: Map<String, String>,
    val internalTestingKeys: Map<String, String>,
    val attractionId: String? = null,
    val abstractEntity: DiscoveryAbstractEntity? = null,
    val brandName: String? = null,
    val discreteId: String? = null,
    val cameFromCode: String? = null
) : Parcelable {

  /**
   * The two map parameters have no defaults in the primary constructor, so callers without maps
   * resolve to this overload, which passes an empty map for each.
   */
  constructor(
      eventId: String,
      hostType: TMMarketDomain,
      showNFLBranding: Boolean = false,
      showResaleSoftLanding: Boolean = false,
      showResaleMessageBanner: Boolean = false,
      showInfoToolbarButton: Boolean = false,
      showCalendarToolbarButton: Boolean = false,
      showShareToolbarButton: Boolean = false,
      attractionId: String? = null,
      abstractEntity: DiscoveryAbstractEntity? = null,
      brandName: String? = null,
      discreteId: String? = null,
      cameFromCode: String? = null) : this(
      eventId,
      hostType,
      showNFLBranding,
      showResaleSoftLanding,
      showResaleMessageBanner,
      showInfoToolbarButton,
      showCalendarToolbarButton,
      showShareToolbarButton,
      mapOf(),
      mapOf(),
      attractionId,
      abstractEntity,
      brandName,
      discreteId,
      cameFromCode)

  /**
   * Returns 0 because none of the written fields needs special marshalling such as a file
   * descriptor.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * The write order here is the read contract: any field added, removed or moved must change
   * createFromParcel the same way, or later reads pick up the wrong values.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.let {
      it.writeString(eventId)
      it.writeString(hostType.name)
      // Booleans are written as ints, with 1 for true and 0 for false.
      it.writeInt(if (showNFLBranding) 1 else 0)
      it.writeInt(if (showResaleSoftLanding) 1 else 0)
      it.writeInt(if (showResaleMessageBanner) 1 else 0)
      it.writeInt(if (showInfoToolbarButton) 1 else 0)
      it.writeInt(if (showCalendarToolbarButton) 1 else 0)
      it.writeInt(if (showShareToolbarButton) 1 else 0)

      // A map of {"a" to "1"} writes 1, then "a", then "1"; the reader uses the count to know how
      // many pairs follow.
      it.writeInt(additionalURLParameters.count())
      additionalURLParameters.forEach { entry ->
        it.writeString(entry.key)
        it.writeString(entry.value)
      }

      it.writeInt(internalTestingKeys.count())
      internalTestingKeys.forEach { entry ->
        it.writeString(entry.key)
        it.writeString(entry.value)
      }

      it.writeString(attractionId)
      it.writeParcelable(abstractEntity, flags)
      it.writeString(brandName)
      it.writeString(discreteId)
      it.writeString(cameFromCode)
    }
  }

  /**
   * Rebuilds the object by reading fields in exactly the order writeToParcel wrote them.
   */
  class Creator : Parcelable.Creator<TMPurchaseWebsiteConfiguration> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): TMPurchaseWebsiteConfiguration {
      // The `!!` throws if no event id was written, and valueOf throws IllegalArgumentException if
      // the name matches no TMMarketDomain constant.
      val eventId = parcel.readString()!!
      val hostType = TMMarketDomain.valueOf(parcel.readString()!!)

      // Any nonzero int reads as true, which matches the 1/0 encoding.
      val showNFLBranding = parcel.readInt() != 0
      val showResaleSoftLanding = parcel.readInt() != 0
      val showResaleMessageBanner = parcel.readInt() != 0
      val showInfoToolbarButton = parcel.readInt() != 0
      val showCalendarToolbarButton = parcel.readInt() != 0
      val showShareToolbarButton = parcel.readInt() != 0

      val additionalURLParametersCount = parcel.readInt()
      // Pairs are read as nullable strings, and a repeated key keeps its last value; the map is
      // then cast to non-null types without a check.
      val additionalURLParameters = mutableMapOf<String?, String?>().apply {
        repeat(additionalURLParametersCount) {
            this.put(parcel.readString(), parcel.readString())
        }
      }

      val internalTestingKeysCount = parcel.readInt()
      val internalTestingKeys = mutableMapOf<String?, String?>().apply {
        repeat(internalTestingKeysCount) {
          this.put(parcel.readString(), parcel.readString())
        }
      }

      val attractionId = parcel.readString()
      // This class's loader is used to resolve the entity's concrete class, and a null written
      // entity reads back as null.
      val abstractEntity: DiscoveryAbstractEntity? = parcel.readParcelable(TMPurchaseWebsiteConfiguration::class.java.classLoader)

      val brandName = parcel.readString()
      val discreteId = parcel.readString()
      val cameFromCode = parcel.readString()

      return TMPurchaseWebsiteConfiguration(
          eventId,
          hostType,
          showNFLBranding,
          showResaleSoftLanding,
          showResaleMessageBanner,
          showInfoToolbarButton,
          showCalendarToolbarButton,
          showShareToolbarButton,
          additionalURLParameters as Map<String, String>,
          internalTestingKeys as Map<String, String>,
          attractionId,
          abstractEntity,
          brandName,
          discreteId,
          cameFromCode
      )
    }

    /**
     * Returns an array of the requested size with every slot null.
     */
    override fun newArray(size: Int): Array<TMPurchaseWebsiteConfiguration?> {
      return Array(size) { null }
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<TMPurchaseWebsiteConfiguration> = Creator()
  }
}
