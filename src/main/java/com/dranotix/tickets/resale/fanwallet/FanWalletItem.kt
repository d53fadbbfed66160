/*
 * Models a fan wallet item received as JSON and parses it with Gson. The item holds a payload with
 * an address, funding details, a nonce and a new-item flag. One parser reads only the payload
 * object and returns its funding details, with walletId replaced by the nonce. The other reads the
 * full wrapper and lets parse errors reach the caller.
 */
package com.dranotix.tickets.resale.fanwallet

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.dranotix.tickets.util.Log

data class FanWalletItem(
    @SerializedName("payload") val payload: Payload
) {
    companion object {
        private const val TAG = "FanWalletItem"

        @JvmStatic
        fun parseFanWalletCard(json: String): FundingInfo? = Gson().let { gson ->
            try {
                // The JSON is parsed as a bare Payload rather than as the wrapper with a "payload"
                // key, so callers must pass the inner object.
                gson.fromJson(json, FanWalletItem.Payload::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing FanWallet item from JSON")
                // A parse failure is logged without the exception and returns null, which the
                // ?.let below passes through.
                null
            } ?.let {
                // The nonce is copied into the parsed FundingInfo, so the returned object carries
                // the nonce as its walletId.
                it.fundingInfo.walletId = it.nonce
                it.fundingInfo
            }
        }

        /**
         * This parser has no try/catch, so malformed JSON throws to the caller, unlike
         * parseFanWalletCard.
         */
        @JvmStatic
        fun parseFanWalletItem(json: String): FanWalletItem =
            Gson().fromJson(json, FanWalletItem::class.java)
    }

    data class Payload(
        val address: FanWalletAccountAddress,
        val fundingInfo: FundingInfo,
        val nonce: String,
        val isNewWalletItem: Boolean
    )

    data class FundingInfo(
        val cardholderName: String,
        var clawback: Boolean,
        val expirationMonth: Int,
        val expirationYear: Int,
        val fundingMethod: String,
        val fundingSource: String,
        val lastFour: String,
        val routingNumber: String,
        val accountNumberAch: String,
        val firstName: String,
        val lastName: String,
        var walletId: String
    )

    data class FanWalletAccountAddress(
        val delegationOrMunicipality: String,
        val county: String,
        val city: String,
        val postcode: String,
        val zipCode: String,
        val phone: String,
        val province: String,
        val state: String,
        val address: String,
        val country: String,
        val postalCode: String
    )
}
