package com.dranotix.tickets.util

/** The resale service's endpoints; its host is a setting (system property) whose default is the real service. */
object ResaleUrlUtils {
    /**
     * Read on each access, so a property set later applies from the next URL built.
     */
    private val base get() = System.getProperty("belravel.tickets_resale_url", "https://services.dranotix.com/resale/")

    @JvmStatic
    fun getFanWalletTokenUrl() = base + "fan-wallet/token"

    @JvmStatic
    fun getEditCreditCardUrl(cardId: String) = base + "host/credit-cards/" + cardId

    /** The deposit bank account: the host ones (one by its id), or the one Archtics account. */
    @JvmStatic
    fun getBankAccountUrl(isHost: Boolean, accountId: String?) =
        if (isHost) base + "host/bank-accounts" + accountId?.let { "/$it" }.orEmpty() else base + "archtics/bank-account"

    @JvmStatic
    fun getPostingPolicyUrl(isHost: Boolean) = base + (if (isHost) "host" else "archtics") + "/posting-policy"
}
