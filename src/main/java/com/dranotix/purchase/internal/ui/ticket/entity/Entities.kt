package com.dranotix.purchase.internal.ui.ticket.entity

import org.json.JSONObject

/** An MFA request of the page; what the MFA screen needs is in the `data` object of [inputJson]. */
internal data class MFADetails(val inputJson: String, val accountMFAKey: String?) {
    /**
     * Invalid inputJson throws on construction. If there is no data object, memberId is empty and
     * fromSmartQueue is false.
     */
    private val data = JSONObject(inputJson).optJSONObject("data") ?: JSONObject()
    val memberId: String = data.optString("memberId")
    val fromSmartQueue: Boolean = data.optBoolean("fromSmartQueue")
    /**
     * An absent or empty value becomes null.
     */
    val additionalProperties: String? = data.optString("additionalProperties").ifEmpty { null }
}

internal data class MenuVisibility(val showFavorites: Boolean, val showInfo: Boolean, val showCalendar: Boolean, val showShare: Boolean)
