/*
 * An add-to-cart event whose cart, and the cart's product list, may be null.
 */
package com.dranotix.prepurchase.data.cart

import com.dranotix.prepurchase.data.transaction.Product

data class AddToCartEvent(val cart: Cart?)

data class Cart(val products: List<Product>?)
