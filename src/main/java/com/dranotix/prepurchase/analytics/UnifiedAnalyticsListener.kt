package com.dranotix.prepurchase.analytics

import com.dranotix.prepurchase.data.cart.AddToCartEvent
import com.dranotix.prepurchase.data.cart.Cart
import com.dranotix.prepurchase.data.transaction.Product
import com.dranotix.prepurchase.data.transaction.Transaction
import com.dranotix.prepurchase.data.transaction.TransactionEvent

interface UnifiedAnalyticsListener {
    fun didViewPage(pageView: Map<String, String>)

    fun didPerformActionWith(action: Map<String, String>)

    fun didTransaction(transaction: Transaction, products: MutableList<Product>, customAttributes: Map<String, String>)

    fun didAddToCart(cart: Cart, products: MutableList<Product>, customAttributes: Map<String, String>)
}

/** Turns the flattened UAL JSON of the page into string maps. */
internal object UalUtils {
    /** Drops null entries and writes the others as text. */
    fun cleanMap(map: Map<String, Any?>): Map<String, String> =
        map.entries.filter { it.value != null }.associate { it.key to it.value.toString() }

    /**
     * Actions keep every non-null entry, with no key filtering.
     */
    fun cleanAction(map: Map<String, Any?>) = cleanMap(map)

    /** The transaction's own entries; the products' entries go to each product. */
    fun cleanTransaction(map: Map<String, Any?>) = cleanMap(map).filterKeys { !it.startsWith("transaction.products") }

    /**
     * This mirrors cleanTransaction for "cart.products" keys.
     * {"cart.id":"7","cart.products[0].sku":"A","x":null} gives {"cart.id":"7"}.
     */
    fun cleanAddToCart(map: Map<String, Any?>) = cleanMap(map).filterKeys { !it.startsWith("cart.products") }

    fun getTransaction(event: TransactionEvent) = event.transaction

    fun getCart(event: AddToCartEvent) = event.cart

    /** Each product with the flattened entries under its `products[i].` prefix as attributes. */
    fun cleanProductsList(products: List<Product>?, map: Map<String, Any?>): MutableList<Product> =
        products.orEmpty().mapIndexed { index, product ->
            val prefix = Regex("""\.products\[$index]\.(.+)""")
            // For index 0, key "transaction.products[0].sku" becomes attribute "sku". "[10]" keys
            // never match index 1, since "]" must follow the index. Existing attributes are
            // replaced, and null products give an empty list.
            product.copy(attributes = cleanMap(map).mapNotNull { (key, value) ->
                prefix.find(key)?.let { it.groupValues[1] to value }
            }.toMap())
        }.toMutableList()
}
