/*
 * Keeps lists of one element type as Gson JSON files in one directory under the app's files dir,
 * one file per key named from the type's simple name and the key. save creates the directory when
 * needed, and clearAll deletes it for every type at once.
 */
package com.dranotix.presencesdk.datastore

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/** Lists of one type kept as JSON files in the app's storage, one file per key. */
class TmxListDataStorage<T>(context: Context, private val type: Class<T>) {
    private val dir = File(context.filesDir, DIR)

    fun save(key: String, items: List<T>) {
        dir.mkdirs()
        file(key).writeText(Gson().toJson(items))
    }

    fun load(key: String): List<T>? = file(key).takeIf { it.exists() }?.let {
        // The parameterized type token lets Gson build elements of type T rather than generic
        // maps.
        Gson().fromJson<List<T>>(it.readText(), TypeToken.getParameterized(List::class.java, type).type)
    }

    private fun file(key: String) = File(dir, "${type.simpleName}_$key.json")

    companion object {
        private const val DIR = "presence_sdk_lists"

        fun clearAll(context: Context) = File(context.filesDir, DIR).deleteRecursively()
    }
}
