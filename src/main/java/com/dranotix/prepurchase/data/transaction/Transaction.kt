package com.dranotix.prepurchase.data.transaction

/**
 * Either level may be null; getTransaction returns it as is, and null products yield an empty
 * list.
 */
data class TransactionEvent(val transaction: Transaction?)

data class Transaction(val products: List<Product>?)

/** A product of a cart or transaction; `attributes` holds its flattened JSON entries. */
data class Product(
    val productID: String?,
    val productName: String?,
    val price: Double?,
    val quantity: Int?,
    val attributes: Map<String, String>? = null
)
