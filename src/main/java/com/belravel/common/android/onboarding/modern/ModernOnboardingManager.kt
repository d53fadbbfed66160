package com.belravel.common.android.onboarding.modern

import android.content.Context
import org.json.JSONObject

/**
 * The modern onboarding flow the app configuration serves for this app: its pages (the first one
 * starts the flow) and its named styles. Once the flow has been finished on this device it holds
 * no pages.
 */
class ModernOnboardingManager private constructor() {
    /**
     * Volatile so that finished() can clear the list without the lock, and readers on any thread
     * see the change.
     */
    @Volatile
    var pages: List<Page> = emptyList()
        private set
    private var styles: Map<String, Style> = emptyMap()

    /** @param json the served flow (`pages`, `styles`); null for none */
    @Synchronized
    fun setConfig(context: Context, json: JSONObject?) {
        val styleJson = json?.optJSONObject("styles")
        // Each style is keyed by its name in the styles object; with no styles object the map is
        // empty.
        styles = styleJson?.keys()?.asSequence()?.associateWith { Style(styleJson.getJSONObject(it)) } ?: emptyMap()
        val pageJson = json?.optJSONArray("pages")
        // Once the finished flag is stored, new configs load no pages, though styles still load.
        pages = if (pageJson == null || prefs(context).getBoolean(DONE, false)) emptyList()
        else List(pageJson.length()) { Page(pageJson.getJSONObject(it)) }
    }

    /**
     * Returns null when no page has that id, including after finished.
     */
    fun getPage(id: String?): Page? = pages.firstOrNull { it.id == id }

    /** The page's own style, else the style named "default", else no colours. */
    fun getStyleForPage(page: Page?): Style = styles[page?.style] ?: styles["default"] ?: Style()

    fun getUnselectedStyleForButton(button: Page.Button?): Style? = styles[button?.style]

    /** The user reached the end of the flow: later starts skip it. */
    fun finished(context: Context) {
        // The flag is persisted so setConfig loads no pages on later starts, and the list is
        // cleared now as well.
        prefs(context).edit().putBoolean(DONE, true).apply()
        pages = emptyList()
    }

    private fun prefs(context: Context) = context.getSharedPreferences("modern onboarding", Context.MODE_PRIVATE)

    companion object {
        private const val DONE = "finished"
        private val instance = ModernOnboardingManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
