/*
 * Callback contract: page views arrive as a string map, and the other events arrive as plain
 * strings, most of them JSON payloads.
 */
package com.dranotix.tickets.resale.fanwallet

interface FanWalletWebViewListener {
    fun didViewPage(pageView: Map<String, String>)
    fun didPerformActionWith(action: String)
    fun onGettingResult(hasWalletItems: String, selectedCard: String)
    fun onWalletItemChange(json: String)
    fun onNoContent(json: String)
    fun onError(json: String)
}
