package com.dranotix.tickets.util

import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.dranotix.tickets.R

object TypeFaceUtil {
    /** The SDK's font (Averta) on the text views, keeping their style. */
    @JvmStatic
    fun setTypeFace(views: List<View>) = views.filterIsInstance<TextView>().forEach {
        // Views that are not TextViews are skipped, and a view with no typeface gets style 0,
        // normal.
        it.setTypeface(ResourcesCompat.getFont(it.context, R.font.averta_regular), it.typeface?.style ?: 0)
    }
}
