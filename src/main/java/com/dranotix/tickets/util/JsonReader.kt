/*
 * Reads a raw Android resource, chosen by its integer ID, into one String.
 */
package com.dranotix.tickets.util

import android.content.Context
import java.io.IOException

class JsonReader(private val context: Context) {

    fun loadJSONFromAsset(resource: Int): String {
        return try {
            context.resources.openRawResource(resource).bufferedReader().use {
                it.readText()
            }
        } catch (ex: IOException) {
            ex.printStackTrace()
            // On IOException, callers get an empty string instead of an exception.
            return ""
        }
    }
}
