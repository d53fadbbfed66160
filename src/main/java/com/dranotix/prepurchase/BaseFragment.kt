package com.dranotix.prepurchase

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.dranotix.analytics.google.GoogleAnalyticsTracker
import com.dranotix.voltron.GoogleAnalytics
import com.dranotix.voltron.Voltron
import com.dranotix.voltron.VoltronConfig
import org.koin.android.ext.android.inject

/**
 * Base fragment class. All fragments within the app should inherit from BaseFragment to
 * gain access to useful APIs and default behavior.
 */
open class BaseFragment : Fragment(), PrePurchaseSdkComponent {

    val googleAnalyticsTracker: GoogleAnalyticsTracker by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initializes Voltron from this fragment.
        requireContext().also { context ->
            setContext(context)
            Voltron.with(
                context,
                VoltronConfig.Builder()
                    .setLoggingEnabled(true)
                    .setThreadPoolEnabled(false)
                    .setStrictModeEnabled(false)
                    .build(),
                GoogleAnalytics(0),
            )
        }
    }

    /**
     * BaseFragment provides the capability of loading the standard toolbar for use
     * with any top-level fragments within the app.
     *
     * @param toolbar Android Toolbar that will display the menu items.
     * @param toolbarColor Background color to assign to the standard toolbar.
     */
    fun setupToolbar(toolbar: Toolbar, toolbarColor: Int?) {
        toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        toolbarColor?.also { toolbar.setBackgroundColor(it) }
    }
}
