package com.dranotix.tickets.venuenext

import android.content.Context
import com.dranotix.tickets.R
import com.dranotix.tickets.event_tickets.ModuleBase

/**
 * Module for integrating Venue Next product set
 *
 * @property instance The instance ID for the module
 */
class VenueNextModule private constructor(
    val instance: String
) {

    /**
     * Builder class for holding data for VenueNextModule.
     *
     * @property instance The instance ID for the module.
     */
    data class Builder(var instance: String) {
        @Throws(IllegalArgumentException::class)
        fun build(): VenueNextModule {
            // An empty instance is rejected here, so every built module carries a non-empty
            // instance; whitespace-only strings still pass.
            if (instance.isEmpty()) throw IllegalArgumentException("The instance field cannot be empty")
            return VenueNextModule(this)
        }
    }

    /**
     * Builder is a mutable data class, so the instance is read once at build time; later changes
     * to the builder do not affect the module.
     */
    private constructor(builder: Builder) : this(builder.instance)

    /**
     * Helper method for building the UX buttons.
     *
     * @param context - the app's context.
     * @param listener - onClickListener for user interactions.
     *
     * @return A ModuleBase instance with configured View buttons.
     */
    fun createVenueNextView(context: Context, listener: (VenueNextViewClick) -> Unit): ModuleBase {
        // Only the left and middle buttons are set; each click sends this module's instance with
        // its action so the listener can tell modules apart.
        return ModuleBase(context).apply {
            setHeader(R.layout.tickets_venue_concession_image)

            setLeftButtonText(context.getString(R.string.tickets_order))
            setLeftClickListener {
                listener(VenueNextViewClick(instance, VenueNextAction.ORDER))
            }

            setMiddleButtonText(context.getString(R.string.tickets_wallet))
            setMiddleClickListener {
                listener(VenueNextViewClick(instance, VenueNextAction.WALLET))
            }
        }
    }

    /**
     * Container to send the user interactions to UI.
     *
     * @property instance The instance ID for the module.
     * @property venueNextAction The user interaction to perform.
     */
    data class VenueNextViewClick(
        val instance: String,
        val venueNextAction: VenueNextAction
    )
}
