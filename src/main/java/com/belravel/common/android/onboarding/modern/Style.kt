package com.belravel.common.android.onboarding.modern

import org.json.JSONObject

/** Colours (#RRGGBB or #AARRGGBB) of a page or a button; buttonType "BAR" makes a full-width button with square corners. */
class Style(json: JSONObject = JSONObject()) {
    /**
     * Each value is null when absent, and the default argument gives a Style with every value
     * null.
     */
    val gradientColor: String? = json.optString("gradientColor", null)
    val backgroundColor: String? = json.optString("backgroundColor", null)
    val borderColor: String? = json.optString("borderColor", null)
    val textColor: String? = json.optString("textColor", null)
    val buttonType: String? = json.optString("buttonType", null)
}
