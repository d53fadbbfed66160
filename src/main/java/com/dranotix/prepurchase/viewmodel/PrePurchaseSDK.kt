/*
 * Holds process-wide pre-purchase state: member info, market domain, a force flag and an auth
 * token. It launches the given activity with both configurations passed as intent extras. The
 * market domain selects the discovery API domain name. destroyPrePurchase clears member info and
 * the token but keeps the domain and the flag.
 */
package com.dranotix.prepurchase.viewmodel

import android.content.Context
import android.content.Intent
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.MemberInfo
import com.dranotix.discoveryapi.utils.updateMemberInfo
import com.dranotix.prepurchase.TMPrePurchase
import com.dranotix.prepurchase.TMPrePurchaseWebsiteConfiguration

object PrePurchaseSDK {

    var memberInfo: MemberInfo? = null

    var currentMarketDomain: TMMarketDomain = TMMarketDomain.US

    var isForced: Boolean = false

    private var authToken: String? = null

    fun launchPrePurchaseSDK(
        context: Context,
        tmPrePurchase: TMPrePurchase,
        tmPrePurchaseWebsiteConfiguration: TMPrePurchaseWebsiteConfiguration,
        activity: Class<out Any>
    ) {
        val intent = Intent(context, activity)
        // isForced is read at launch, so it must be set before this call.
        intent.putExtra("Force_Enable_Favorites", isForced)
        intent.putExtra(TMPrePurchase::class.java.name, tmPrePurchase)
        intent.putExtra(
            TMPrePurchaseWebsiteConfiguration::class.java.name,
            tmPrePurchaseWebsiteConfiguration
        )
        // NEW_TASK allows starting from a non-activity context. CLEAR_TOP finishes activities
        // above an existing instance in the task.
        intent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TOP
                or Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(intent)
    }

    fun destroyPrePurchase() {
        memberInfo = null
        authToken = null
    }

    internal fun setAuthToken(token: String?) {
        authToken = token
        // Updates memberInfo only when it is already set; otherwise the token is only stored.
        memberInfo = this.memberInfo?.updateMemberInfo(authToken)
    }

    /**
     * The package-name comparison ignores case.
     */
    internal fun checkIfTmApp(context: Context) =
        "com.dranotix.mobile.android.na".equals(
            context.applicationInfo.packageName,
            true
        )

    /**
     * UK and IE share one name. Every other domain, including the US default, maps to the US name.
     */
    internal fun getDiscoveryAPIDomain(): String =
        when (currentMarketDomain) {
            TMMarketDomain.UK -> "ticketmaster-uk"
            TMMarketDomain.IE -> "ticketmaster-uk"
            else -> "ticketmaster-us"
        }
}
