package com.dranotix.tickets

/** The SDK's outside hosts; each is a setting (system property) whose default is the real host. */
object TmxGlobalConstants {
    @JvmField
    val FAN_WALLET_BASE_URL: String = System.getProperty("belravel.tickets_fan_wallet_url", "https://wallet.dranotix.com/fan-wallet")

    const val HOST_AM_DOMAIN_COOKIE = ".dranotix.com"

    /** The Account Manager site, ending in "/". */
    val HOST_AM_TICKETMASTER: String get() = System.getProperty("belravel.tickets_am_url", "https://am.dranotix.com/")

    /** The production Account Manager site (the same setting). */
    @JvmStatic
    fun getHostAmTicketmasterProdEndpoint(): String = HOST_AM_TICKETMASTER
}
