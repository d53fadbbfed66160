package com.dranotix.prepurchase

import android.app.Application
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.dranotix.discoveryapi.DiscoveryTestSupport
import com.dranotix.discoveryapi.DiscoveryTestSupport.idleUntil
import com.dranotix.discoveryapi.enums.TMEnvironment
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.prepurchase.base.PrePurchaseBaseFragment
import com.dranotix.prepurchase.viewmodel.PrePurchaseSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PrePurchaseScreenTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun open(config: TMPrePurchaseWebsiteConfiguration, setUp: (PrePurchaseBaseFragment) -> Unit = {}): PrePurchaseBaseFragment {
        DiscoveryTestSupport.server
        PrePurchaseSDK.launchPrePurchaseSDK(
            app, TMPrePurchase(TMEnvironment.Production, 0xFF123456.toInt(), DiscoveryTestSupport.KEY), config,
            PrePurchaseExampleActivity::class.java
        )
        val intent = shadowOf(app).nextStartedActivity
        val controller = Robolectric.buildActivity(PrePurchaseExampleActivity::class.java, intent).create()
        val manager = controller.get().supportFragmentManager.apply { executePendingTransactions() }
        val fragment = manager.fragments[0] as PrePurchaseBaseFragment
        setUp(fragment)
        controller.start().resume().visible()
        ShadowLooper.idleMainLooper()
        return fragment
    }

    private val PrePurchaseBaseFragment.webView get() = requireView().findViewById<WebView>(R.id.discovery_web_view)!!

    @Test
    fun job1_homePageWithAppviewParametersAndCountryDropDown() {
        app.applicationInfo.packageName = "com.dranotix.mobile.android.na"
        val fragment = open(TMPrePurchaseWebsiteConfiguration(hostType = TMMarketDomain.US, brandName = "Belravel"))
        val web = shadowOf(fragment.webView)
        assertEquals(
            "https://www1.eventsite-us.example/?f_appview=true&f_appview_version=1&lang=en-us" +
                "&x-flag-app-favorites=false&x-flag-webview-country-picker=false&brand=Belravel",
            web.lastLoadedUrl
        )
        assertEquals(mapOf("X-Appview-Data" to ""), web.lastAdditionalHttpHeaders)
        assertTrue(fragment.webView.settings.userAgentString.startsWith("Android-TM-Mobile-App/1.0"))

        fragment.requireView().findViewById<View>(R.id.iv_country_selector)!!.performClick()
        val list = shadowOf(app).latestPopupWindow.contentView as RecyclerView
        list.measure(0, 0)
        list.layout(0, 0, 500, 1000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(web.lastLoadedUrl.startsWith("https://www1.eventsite-ca.example/?f_appview=true"))
        idleUntil { PrePurchaseSDK.currentMarketDomain == TMMarketDomain.CA }
    }
}
