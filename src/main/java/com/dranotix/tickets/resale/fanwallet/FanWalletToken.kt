package com.dranotix.tickets.resale.fanwallet

/** The token the fan wallet page is opened with. */
data class FanWalletToken(val token: String)
