/*
 * Builds a module card offering map directions to one coordinate pair. build returns a bare
 * ModuleBase, with no header or button text set, when either coordinate is null or zero. Otherwise
 * it fills the header with a cropped directions image and labels the left button. A click on that
 * button fires a geo view intent bound to one maps app package.
 */
package com.dranotix.tickets.event_tickets

import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.dranotix.tickets.R

internal class DirectionsModule(
    private val activity: AppCompatActivity,
    private val latitude: Float?,
    private val longitude: Float?
) {
    fun build() : ModuleBase {
        if (latitude == null || longitude == null || latitude == 0f || longitude == 0f) {
            return ModuleBase(activity) //this to prevent showing Directions button if the specified lat-long invalid
        }

        val directionsModule = ModuleBase(activity)

        val imageView = ImageView(directionsModule.context)
        imageView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageResource(R.drawable.tickets_directions_header)

        directionsModule.setHeader(imageView)
        directionsModule.setLeftButtonText(directionsModule.context.getString(R.string.tickets_get_directions))
        directionsModule.setLeftClickListener {
            launchGoogleMapsApp()
        }

        return directionsModule

    }

    private fun launchGoogleMapsApp() {
        // The q parameter drops a pin at the coordinates and z asks for zoom level 16. For
        // example, latitude 40.5f and longitude -73.9f give "geo:0,0?z=16&q=40.5,-73.9".
        val gmmIntentUri = Uri.parse("geo:0,0?z=16&q=$latitude,$longitude")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        mapIntent.setPackage("com.google.android.apps.maps")
        // If no installed activity handles the intent for that package, resolveActivity returns
        // null and the click does nothing.
        if (mapIntent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(mapIntent)
        }
    }
}
