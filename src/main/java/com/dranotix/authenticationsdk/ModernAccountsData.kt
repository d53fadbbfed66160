/*
 * Holds the login settings of one backend as returned in the configuration response, passed
 * between screens as a Parcelable of ten nullable strings. writeToParcel and createFromParcel must
 * list the fields in the same order.
 */
package com.dranotix.authenticationsdk

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

class ModernAccountsData(
    val clientId: String? = null,
    val mfaEnabled: String? = null,
    val mfaClientId: String? = null,
    val scope: String? = null,
    val siteToken: String? = null,
    val redirectScheme: String? = null,
    val visualPresets: String? = null,
    val integratorId: String? = null,
    val placementId: String? = null,
    val consumerKey: String? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = listOf(
        clientId, mfaEnabled, mfaClientId, scope, siteToken, redirectScheme, visualPresets, integratorId, placementId, consumerKey
    ).forEach(out::writeString)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ModernAccountsData> {
            // List(10) calls its lambda for indices 0 to 9 in turn, so it[0] is the first string
            // written, which is clientId.
            override fun createFromParcel(p: Parcel) = List(10) { p.readString() }.let {
                ModernAccountsData(it[0], it[1], it[2], it[3], it[4], it[5], it[6], it[7], it[8], it[9])
            }

            override fun newArray(size: Int) = arrayOfNulls<ModernAccountsData>(size)
        }

        // These return the response's own objects, so either one is null when the configuration
        // leaves it out.
        internal fun fromArchticsApigeeResponse(response: ApigeeService.ApigeeResponse) = response.archtics

        internal fun fromHostApigeeResponse(response: ApigeeService.ApigeeResponse) = response.host
    }
}
