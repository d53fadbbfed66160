package com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview

/** Tickets another fan is transferring to the user, waiting for the user to accept them. */
data class InviteItem(
    val id: String = "",
    val eventId: String? = null,
    val eventName: String? = null,
    val senderName: String? = null,
    val ticketCount: Int = 0,
    var acceptingState: State = State.PENDING
) {
    /**
     * acceptingState is a var, so a row's state can change without copying the item.
     */
    enum class State { PENDING, ACCEPTING, ACCEPTED }
}
