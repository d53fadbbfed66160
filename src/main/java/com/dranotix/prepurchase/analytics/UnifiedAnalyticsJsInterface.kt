/*
 * Receives analytics events from page JavaScript as JSON strings and forwards them to a listener
 * that can be replaced. Page views and actions are flattened into key-value maps and passed
 * through UalUtils helpers. Transaction and add-to-cart events are also parsed with Gson into
 * typed objects. They are dropped without a callback when UalUtils returns no transaction or cart.
 */
package com.dranotix.prepurchase.analytics

import android.webkit.JavascriptInterface
import com.github.wnameless.json.flattener.JsonFlattener
import com.google.gson.Gson
import com.dranotix.prepurchase.data.cart.AddToCartEvent
import com.dranotix.prepurchase.data.transaction.TransactionEvent

class UnifiedAnalyticsJsInterface(
    listener: UnifiedAnalyticsListener
) : IUnifiedAnalyticsJsInterface {
    /**
     * A nullable var, so setListener can swap or clear it; each callback uses a safe call, and
     * while it is null events are discarded.
     */
    private var listener: UnifiedAnalyticsListener? = listener

    @JavascriptInterface
    override fun appviewLogPageView(json: String) {
        val hashMap = JsonFlattener.flattenAsMap(json)
        listener?.didViewPage(UalUtils.cleanMap(hashMap))
    }

    @JavascriptInterface
    override fun appviewLogAction(json: String) {
        val hashMap = JsonFlattener.flattenAsMap(json)
        listener?.didPerformActionWith(UalUtils.cleanAction(hashMap))
    }

    fun setListener(listener: UnifiedAnalyticsListener?) {
        this.listener = listener
    }

    @JavascriptInterface
    override fun appviewTransactionEvent(json: String) {
        val transactionEvent = Gson().fromJson(json, TransactionEvent::class.java)
        // Returns before flattening when no transaction is obtained, so the listener hears
        // nothing.
        val transaction = UalUtils.getTransaction(transactionEvent) ?: return
        val hashMap = JsonFlattener.flattenAsMap(json)
        // Product data combines the typed product list with the flattened map of the same JSON.
        val products = UalUtils.cleanProductsList(transactionEvent.transaction?.products, hashMap)
        listener?.didTransaction(
            transaction,
            products,
            UalUtils.cleanTransaction(hashMap)
        )
    }

    @JavascriptInterface
    override fun appviewAddToCartEvent(json: String) {
        val addToCartEvent = Gson().fromJson(json, AddToCartEvent::class.java)
        // Same early exit as for transactions, here when no cart is obtained.
        val cart = UalUtils.getCart(addToCartEvent) ?: return
        val hashMap = JsonFlattener.flattenAsMap(json)
        val products = UalUtils.cleanProductsList(addToCartEvent.cart?.products, hashMap)
        listener?.didAddToCart(
            cart,
            products,
            UalUtils.cleanAddToCart(hashMap)
        )
    }
}
