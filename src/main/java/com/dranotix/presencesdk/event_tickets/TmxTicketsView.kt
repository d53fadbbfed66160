/*
 * A fragment that takes an EventInfo from its arguments, colours its title from the branding, and
 * sends an analytics broadcast. It then fetches the tickets in the view lifecycle scope, using a
 * fetcher that a factory builds from the config. A failure shows either the returned message or an
 * offline string. Success adds one text row per ticket and then the event's modules below them.
 * newInstance builds the fragment with the argument it requires.
 */
package com.dranotix.presencesdk.event_tickets

import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.dranotix.presencesdk.PresenceModuleDelegate
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.event_tickets.TmxEventTicketsResponseBody.EventTicket
import com.dranotix.presencesdk.eventanalytic.UserAnalyticsDelegate
import com.dranotix.presencesdk.eventlist.TmxEventListModel
import com.dranotix.presencesdk.eventlist.convertToPSDKEventTicket
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.network.PresenceSdkApi
import com.dranotix.presencesdk.network.monitoring.PresenceSdkNetworkConnectivity
import com.dranotix.presencesdk.util.Either
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData
import kotlinx.coroutines.launch

/** An event's tickets, then its modules. */
class TmxTicketsView : Fragment(R.layout.presence_sdk_tickets) {
    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the fragment is created; its launcher goes to PresenceModuleDelegate, and results are
     * ignored.
     */
    private val webPages = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = requireContext()
        // requireArguments throws when no arguments are set, and the cast fails unless the
        // fragment was built through newInstance.
        @Suppress("DEPRECATION")
        val event = requireArguments().getSerializable(ARG_EVENT) as TmxEventListModel.EventInfo
        view.findViewById<TextView>(R.id.presence_sdk_tickets_title).apply {
            text = event.mEventName
            val header = PresenceSdkBrandingColor.getHeaderColor(context)
            setBackgroundColor(header)
            setTextColor(PresenceSdkThemeUtil.themeFor(header).color)
        }
        UserAnalyticsDelegate.broadcast(context, Action.ACTION_MANAGETICKETSCREENSHOWED, ActionData.EVENT_ID to event.mEventId)
        // viewLifecycleOwner ties the fetch to the view, so the coroutine is cancelled when the
        // view is destroyed and never updates a destroyed view.
        viewLifecycleOwner.lifecycleScope.launch {
            val config = ConfigManager.getInstance(context)
            val fetcher = TicketsFetcher.Factory(config).create(event, PresenceSdkApi.tickets(context), context, event.mEventName.orEmpty())
            // getDefaultAdapter returns null on a device without NFC, so such a device asks for
            // tickets with the NFC flag false.
            val result = fetcher.fetchTickets(event, NfcAdapter.getDefaultAdapter(context) != null)
            view.findViewById<View>(R.id.presence_sdk_tickets_progress).visibility = View.GONE
            when (result) {
                is Either.Left -> view.findViewById<TextView>(R.id.presence_sdk_tickets_message).apply {
                    // The backend message is shown only while connected; otherwise the offline
                    // string replaces it.
                    text = if (PresenceSdkNetworkConnectivity.connectivityManager.isConnected) result.value
                    else getString(R.string.presence_sdk_offline)
                    visibility = View.VISIBLE
                }
                is Either.Right -> {
                    val list = view.findViewById<LinearLayout>(R.id.presence_sdk_tickets_list)
                    // Rows are added in the order of the fetched list, which is sorted by section,
                    // row and seat on a successful fetch.
                    result.value.ticketInfoList.orEmpty().forEach { list.addView(ticketView(it)) }
                    val modules = view.findViewById<LinearLayout>(R.id.tickets_tickets_external_module_container)
                    PresenceModuleDelegate(this@TmxTicketsView, webPages).getModules(event, result.value, config.isUk()).forEach(modules::addView)
                }
            }
        }
    }

    private fun ticketView(ticket: EventTicket) = TextView(requireContext()).apply {
        // Seat, delivery message and transfer status come from the converted ticket, while gate
        // and posting status come from the raw one; null parts are dropped and the rest go one per
        // line.
        val shown = ticket.convertToPSDKEventTicket()
        text = listOfNotNull(
            getString(R.string.presence_sdk_seat, shown.mSectionLabel, shown.mRowLabel, shown.mSeatLabel),
            ticket.mEntryGate?.let { getString(R.string.presence_sdk_gate, it) },
            shown.delivery?.displayMessage,
            shown.mTransferStatus?.let { getString(R.string.presence_sdk_transfer_status, it) },
            ticket.mPostingStatus?.let { getString(R.string.presence_sdk_posting_status, it) }
        ).joinToString("\n")
        val color = PresenceSdkBrandingColor.getTicketColor(context)
        setBackgroundColor(color)
        setTextColor(PresenceSdkThemeUtil.themeFor(color).color)
        // Converts 16 dp to pixels: at density 2.0 this gives 32 px of padding and a 16 px gap
        // below each row.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding)
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            .apply { bottomMargin = padding / 2 }
    }

    companion object {
        private const val ARG_EVENT = "event"

        fun newInstance(event: TmxEventListModel.EventInfo) = TmxTicketsView().apply { arguments = bundleOf(ARG_EVENT to event) }
    }
}
