/*
 * Passes the host's listeners into the purchase and checkout screens whenever the fragment manager
 * creates them, including when it recreates them. instantiate picks the screen by class name and
 * falls back to the default factory for any other class. For the listeners to be attached again
 * after recreation, the factory must be set on the fragment manager before the activity restores
 * its fragments.
 */
package com.dranotix.purchase

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.dranotix.purchase.internal.ui.checkout.CheckoutFragment
import com.dranotix.purchase.internal.ui.ticket.PurchaseFragment
import com.dranotix.purchase.listener.TMPurchaseFavoritesListener
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import com.dranotix.purchase.listener.TMPurchaseSharingListener
import com.dranotix.purchase.listener.TMPurchaseUserAnalyticsListener
import com.dranotix.purchase.listener.TMPurchaseWebAnalyticsListener

/** Creates the purchase and checkout screens with the host's listeners; set it as the activity's fragment factory. */
class TMPurchaseFragmentFactory(
    private val tmPurchaseNavigationListener: TMPurchaseNavigationListener? = null,
    private val tmPurchaseUserAnalyticsListener: TMPurchaseUserAnalyticsListener? = null,
    private val tmPurchaseWebAnalyticsListener: TMPurchaseWebAnalyticsListener? = null,
    private val tmPurchaseFavoritesListener: TMPurchaseFavoritesListener? = null,
    private val tmPurchaseSharingListener: TMPurchaseSharingListener? = null
) : FragmentFactory() {

    /**
     * The purchase screen gets all five listeners.
     */
    fun instantiatePurchase(classLoader: ClassLoader): Fragment =
        PurchaseFragment().apply {
            // The qualifier is needed because inside apply the bare name refers to the fragment's
            // own property.
            tmPurchaseNavigationListener = this@TMPurchaseFragmentFactory.tmPurchaseNavigationListener
            tmPurchaseUserAnalyticsListener = this@TMPurchaseFragmentFactory.tmPurchaseUserAnalyticsListener
            tmPurchaseWebAnalyticsListener = this@TMPurchaseFragmentFactory.tmPurchaseWebAnalyticsListener
            tmPurchaseFavoritesListener = this@TMPurchaseFragmentFactory.tmPurchaseFavoritesListener
            tmPurchaseShareListener = tmPurchaseSharingListener
        }

    /**
     * The checkout screen gets only the navigation, user analytics and web analytics listeners.
     */
    fun instantiateCheckout(classLoader: ClassLoader): Fragment =
        CheckoutFragment().apply {
            tmPurchaseNavigationListener = this@TMPurchaseFragmentFactory.tmPurchaseNavigationListener
            tmPurchaseUserAnalyticsListener = this@TMPurchaseFragmentFactory.tmPurchaseUserAnalyticsListener
            tmPurchaseWebAnalyticsListener = this@TMPurchaseFragmentFactory.tmPurchaseWebAnalyticsListener
        }

    /**
     * Names are compared as exact class names. Any other class goes to FragmentFactory's own
     * reflective creation.
     */
    override fun instantiate(classLoader: ClassLoader, className: String): Fragment = when (className) {
        PurchaseFragment::class.java.name -> instantiatePurchase(classLoader)
        CheckoutFragment::class.java.name -> instantiateCheckout(classLoader)
        else -> super.instantiate(classLoader, className)
    }
}
