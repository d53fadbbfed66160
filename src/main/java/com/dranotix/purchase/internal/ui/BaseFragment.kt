package com.dranotix.purchase.internal.ui

import android.content.Context
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.purchase.internal.MarketPlaceDIKoinConfig
import com.dranotix.retail.R
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.dsl.koinApplication

/** The purchase flow's own Koin application, apart from any Koin of the host app. */
internal object PurchaseDI {
    /**
     * Created on first use. Every BaseFragment shares this single graph.
     */
    val koinApplication = koinApplication(MarketPlaceDIKoinConfig)
}

internal open class BaseFragment : Fragment(), KoinComponent {

    /**
     * get() and inject() in these fragments resolve from the purchase graph, never from the
     * host's.
     */
    override fun getKoin(): Koin = PurchaseDI.koinApplication.koin

    /**
     * The application context is used because the graph outlives every screen and must not hold an
     * activity.
     */
    fun setContext(context: Context) {
        PurchaseDI.koinApplication.androidContext(context.applicationContext)
    }

    fun getGoogleAnalyticsTracker(): GoogleAnalyticsTracker = get()

    /** An empty toolbar title keeps the activity title out; the screen's own title view shows the event. */
    fun setupToolbar(toolbar: Toolbar, color: Int?) {
        toolbar.title = ""
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        color?.let(toolbar::setBackgroundColor)
    }
}
