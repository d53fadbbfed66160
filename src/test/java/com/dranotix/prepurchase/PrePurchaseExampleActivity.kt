/*
 * An AppCompat activity that hosts PrePurchaseBaseFragment in the content view and serves as its
 * navigation listener. If the launching intent's extras hold a TMPrePurchase entry, those extras
 * become the fragment's arguments; otherwise it builds a US bundle of its own.
 */
package com.dranotix.prepurchase

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranotix.discoveryapi.enums.TMEnvironment
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAbstractEntity
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.prepurchase.base.PrePurchaseBaseFragment
import com.dranotix.prepurchase.data.Location
import com.dranotix.prepurchase.listener.TMPrePurchaseNavigationListener

/**
 * The README example: an app's activity hosting the pre-purchase screen, with the configuration that
 * PrePurchaseSDK.launchPrePurchaseSDK (or getPrePurchaseIntent) put in its intent, or else its own.
 */
class PrePurchaseExampleActivity : AppCompatActivity(), TMPrePurchaseNavigationListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that the AppCompat views are created with it.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment, so adding it only on a
        // first creation avoids a second copy.
        if (savedInstanceState == null) {
            val fragment = PrePurchaseBaseFragment.newInstance() as PrePurchaseBaseFragment
            fragment.arguments = intent.extras?.takeIf { it.containsKey(TMPrePurchase::class.java.name) }
                ?: TMPrePurchase(TMEnvironment.Production, 0xFF024DDF.toInt(), "belravel-discovery-key")
                    .getPrePurchaseBundle(TMPrePurchaseWebsiteConfiguration(hostType = TMMarketDomain.US, brandName = "Belravel"))
            fragment.tmPrePurchaseNavigationListener = this
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }

    /**
     * Closing the pre-purchase screen finishes the host activity.
     */
    override fun onPrePurchaseClosed() = finish()

    override fun openEventDetailsPage(discoveryAbstractData: DiscoveryAbstractEntity?, discoveryEvent: DiscoveryEvent) {
        // Open the app's event page for discoveryEvent.url (the event id) here.
    }

    /**
     * Answers a location request with null, so no location is reported.
     */
    override fun onDidRequestCurrentLocation(market: TMMarketDomain, callback: (Location?) -> Unit) = callback(null)

    override fun onDidUpdateCurrentLocation(market: TMMarketDomain, location: Location) {}
}
