package com.dranotix.tickets

/** The types the SDK hands to its modules. */
object TicketsModuleDelegate {
    /** An order of the event whose tickets a module is shown with. */
    data class Order(val orderId: String, val displayOrderId: String, val encodedOrderId: String?)
}
