/*
 * Shows a toast at once: a long one from a string resource id, or a short one from ready text.
 */
package com.dranotix.tickets.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object TmxToast {
    @JvmStatic
    fun showLong(context: Context, @StringRes message: Int) = Toast.makeText(context, message, Toast.LENGTH_LONG).show()

    @JvmStatic
    fun showShort(context: Context, message: String) = Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
