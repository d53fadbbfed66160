package com.belravel.common.android.onboarding.modern

import android.os.Parcel
import android.os.Parcelable
import org.json.JSONArray
import org.json.JSONObject

/**
 * Missing keys and JSON null both give null; any other value comes back as a string.
 */
private fun JSONObject.text(name: String): String? = if (isNull(name)) null else getString(name)

/**
 * A null array gives null, not an empty list.
 */
private fun JSONArray?.urls(): List<String>? = this?.let { a -> List(a.length()) { a.getString(it) } }

/**
 * One page of the modern onboarding flow, as the app configuration serves it: texts, the style's
 * name, the page Skip leads to, its buttons, and the yc:// or web URLs it launches when shown.
 * Parcelled as its JSON.
 */
class Page(private val json: JSONObject) : Parcelable {
    val id: String? = json.text("id")
    val title: String? = json.text("title")
    val description: String? = json.text("description")
    val descriptionHtml: String? = json.text("descriptionHtml")
    val skipText: String? = json.text("skipText")
    val nextPageId: String? = json.text("nextPageId")
    val style: String? = json.text("style")
    val actions: List<String>? = json.optJSONArray("actions").urls()
    val buttons: List<Button>? = json.optJSONArray("buttons")?.let { a -> List(a.length()) { Button(a.getJSONObject(it)) } }

    /** A button: its text and style, the page it leads to (none: the flow ends) and the URLs it launches. */
    class Button(json: JSONObject) {
        val id: String? = json.text("id")
        val text: String? = json.text("text")
        val targetPageId: String? = json.text("targetPageId")
        val style: String? = json.text("style")
        val actions: List<String>? = json.optJSONArray("actions").urls()
    }

    /**
     * Only the JSON is written, so a parcelled Page is rebuilt by parsing it again and its fields
     * are derived afresh.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(json.toString())

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Page> {
            // This throws if the parcel holds no string; writeToParcel always writes one.
            override fun createFromParcel(source: Parcel) = Page(JSONObject(source.readString()!!))
            override fun newArray(size: Int) = arrayOfNulls<Page>(size)
        }
    }
}
