package com.dranotix.tickets.venuenext

/** What a press of the Venue Next module asks for: ordering food and drinks, or the wallet. */
enum class VenueNextAction { ORDER, WALLET }
