/*
 * Holds optional login settings for three account slots (host, mfx and archtics) and carries them
 * across process boundaries as a Parcelable. The companion builds an instance from a configuration
 * service response, filling a slot only when its enabled flag reads as true.
 * fromIntegratorParameters can then rebuild it with per-slot override maps. Writing and reading
 * share one fixed parcel layout: for host, then mfx, then archtics, an int presence marker
 * followed by that slot's own data when present, so both sides must change together.
 */
package com.dranotix.authenticationsdk

import android.os.Parcel
import android.os.Parcelable
import com.dranotix.authenticationsdk.internal.configuration.data.ApigeeService

/**
 * A null slot means that account type was not enabled in the configuration it came from.
 */
class ModernAccounts(
    val host: ModernAccountsData? = null,
    val mfx: ModernAccountsData? = null,
    val archtics: ModernAccountsData? = null
) : Parcelable {

    // Integrator-supplied values take precedence over the configured ones; mfx is not carried over.
    internal fun fromIntegratorParameters(
        hostMap: Map<String, String>,
        archticsMap: Map<String, String>
    ): ModernAccounts {
        // A null archtics slot stays null whatever the map holds. For example,
        // archticsMap["scope"] = "x" replaces the scope while absent keys keep the configured
        // values; mfaEnabled, mfaClientId and consumerKey are never taken from the map.
        val archticsModernAccountsData = archtics?.let { data ->
            ModernAccountsData(
                clientId = archticsMap["client_id"] ?: data.clientId,
                mfaEnabled = data.mfaEnabled,
                mfaClientId = data.mfaClientId,
                scope = archticsMap["scope"] ?: data.scope,
                siteToken = archticsMap["intSiteToken"] ?: data.siteToken,
                redirectScheme = archticsMap["redirect_uri"] ?: data.redirectScheme,
                visualPresets = archticsMap["visualPresets"] ?: data.visualPresets,
                integratorId = archticsMap["integratorId"] ?: data.integratorId,
                placementId = archticsMap["placementId"] ?: data.placementId,
                consumerKey = data.consumerKey
            )
        }
        val hostModernAccountsData = host?.let { data ->
            ModernAccountsData(
                clientId = hostMap["client_id"] ?: data.clientId,
                mfaEnabled = data.mfaEnabled,
                mfaClientId = data.mfaClientId,
                scope = hostMap["scope"] ?: data.scope,
                siteToken = hostMap["intSiteToken"] ?: data.siteToken,
                redirectScheme = hostMap["redirect_uri"] ?: data.redirectScheme,
                visualPresets = hostMap["visualPresets"] ?: data.visualPresets,
                integratorId = hostMap["integratorId"] ?: data.integratorId,
                placementId = hostMap["placementId"] ?: data.placementId,
                consumerKey = data.consumerKey
            )
        }
        // mfx is left to its default, so the returned instance never has an mfx slot even when
        // this one did.
        return ModernAccounts(
            host = hostModernAccountsData,
            archtics = archticsModernAccountsData
        )
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // Writes marker 1 plus the slot's data, or a lone 0 when the slot is null.
            host?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
            mfx?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
            archtics?.let {
                writeInt(1)
                it.writeToParcel(out, flags)
            } ?: writeInt(0)
        }
    }

    companion object {
        internal fun fromApigeeResponse(apigeeResponse: ApigeeService.ApigeeResponse): ModernAccounts {
            return ModernAccounts(
                archtics = if (apigeeResponse.archticsLoginModernAccountsEnabled?.toBoolean() == true) {
                    ModernAccountsData.fromArchticsApigeeResponse(
                        apigeeResponse
                    )
                } else {
                    null
                },
                host = if (apigeeResponse.hostLoginModernAccountsEnabled?.toBoolean() == true) {
                    ModernAccountsData.fromHostApigeeResponse(
                        apigeeResponse
                    )
                } else {
                    null
                },
                mfx = if (apigeeResponse.mfxLoginModernAccountsEnabled?.toBoolean() == true) {
                    ModernAccountsData.fromHostApigeeResponse(
                        apigeeResponse
                    )
                } else {
                    null
                }
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<ModernAccounts> {
            // Arguments are positional in constructor order (host, mfx, archtics), matching the
            // write order. Any nonzero marker counts as present, and the nested reads advance the
            // parcel in sequence.
            override fun createFromParcel(parcel: Parcel) = ModernAccounts(
                if (parcel.readInt() != 0) {
                    ModernAccountsData.CREATOR.createFromParcel(parcel)
                } else null,
                if (parcel.readInt() != 0) {
                    ModernAccountsData.CREATOR.createFromParcel(parcel)
                } else null,
                if (parcel.readInt() != 0) {
                    ModernAccountsData.CREATOR.createFromParcel(parcel)
                } else null
            )

            override fun newArray(size: Int): Array<ModernAccounts?> {
                // Standard Parcelable array factory; the returned elements start as null.
                return arrayOfNulls(size)
            }
        }
    }
}
