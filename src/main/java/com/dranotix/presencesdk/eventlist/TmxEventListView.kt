/*
 * Shows the user's transfer invites and events in one list, and lets the user accept an invite or
 * open an event's tickets. When the view is created, a coroutine loads the events and then the
 * invites through TmxEventListModel. It passes each result to the adapter or to invitesUIActions,
 * and shows an error or empty screen when a load fails or returns nothing. The adapter's
 * onEventClick and onAcceptInvite callbacks lead to the tickets screen and to accept(). After an
 * accepted invite, the events are loaded again so the new tickets appear.
 */
package com.dranotix.presencesdk.eventlist

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.event_tickets.TmxTicketsView
import com.dranotix.presencesdk.eventanalytic.UserAnalyticsDelegate
import com.dranotix.presencesdk.network.monitoring.PresenceSdkNetworkConnectivity
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesUIActions
import com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions.InvitesUIActionsImpl
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem
import com.dranotix.presencesdk.util.Either
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData
import kotlinx.coroutines.launch

/** The signed-in user's transfer invites and events; an event opens its tickets screen in the same container. */
class TmxEventListView : Fragment(R.layout.presence_sdk_event_list) {
    val mAdapter = EventListAdapter()
    private val invitesUIActions: InvitesUIActions = InvitesUIActionsImpl(this)
    private lateinit var model: TmxEventListModel

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The model is created here rather than at construction because it needs a context, which
        // requireContext() only provides once the fragment is attached.
        model = TmxEventListModel(requireContext())
        view.findViewById<RecyclerView>(R.id.presence_sdk_event_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }
        // The replacement uses this fragment's own container id, and addToBackStack lets back
        // return to this list.
        mAdapter.onEventClick = {
            parentFragmentManager.beginTransaction().replace(id, TmxTicketsView.newInstance(it)).addToBackStack(null).commit()
        }
        mAdapter.onAcceptInvite = ::accept
        // This is broadcast every time the view is created, including on return from the back
        // stack.
        UserAnalyticsDelegate.broadcast(requireContext(), Action.ACTION_MYTICKETSCREENSHOWED)
        // The work runs in the view's lifecycle scope, so it stops when the view is destroyed and
        // never touches a view that is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            invitesUIActions.showLoadingForFetchingInvites()
            // Events load first and invites second, one after the other, and both finish before
            // anything is shown from either.
            val events = model.loadEvents()
            val invites = model.loadInvites()
            // A failed invites load hides the invites spinner here, while a successful list goes
            // to loadInvites.
            when (invites) {
                is Either.Left -> {
                    invitesUIActions.hideLoadingForFetchingInvites()
                    invitesUIActions.showErrorForFetchingInvites(invites.value)
                }
                is Either.Right -> invitesUIActions.loadInvites(invites.value)
            }
            // A failed events load goes to reportError(false), which shows either an offline or an
            // error message depending on connectivity.
            when (events) {
                is Either.Left -> reportError(false)
                is Either.Right -> {
                    mAdapter.setEvents(events.value)
                    // rightOrNull is null when the invites failed, so isNullOrEmpty treats a
                    // failed invites load like an empty one. For example, with no events and
                    // invites that failed, this screen appears alongside the invites error.
                    if (events.value.isEmpty() && invites.rightOrNull().isNullOrEmpty()) invitesUIActions.showNoEventsAndNoInvitesScreen()
                }
            }
        }
    }

    /** An accepted invite's tickets join the user's events; a refused one can be accepted again. */
    private fun accept(invite: InviteItem) {
        // Each tap launches its own coroutine, so two invites can be accepted at the same time.
        viewLifecycleOwner.lifecycleScope.launch {
            invitesUIActions.showLoadingForInvite(invite.id)
            when (val result = model.acceptInvite(invite.id)) {
                is Either.Left -> {
                    // The state returns to PENDING so that the adapter offers the invite for
                    // acceptance again.
                    invite.acceptingState = InviteItem.State.PENDING
                    mAdapter.updateInviteStatus(invite)
                    invitesUIActions.showErrorForAcceptingInvite(result.value)
                }
                is Either.Right -> {
                    invitesUIActions.showTransferCompleteBannerForInvite(invite.id)
                    UserAnalyticsDelegate.broadcast(requireContext(), Action.ACTION_TRANSFERACCEPTED, ActionData.EVENT_ID to invite.eventId)
                    // The events are reloaded so the transferred tickets show up. If the reload
                    // fails, the old list stays.
                    model.loadEvents().rightOrNull()?.let(mAdapter::setEvents)
                }
            }
        }
    }

    /**
     * The new list goes straight to the adapter, which is where getInviteById looks it up later.
     */
    fun swapInvitesList(invites: List<InviteItem>) = mAdapter.setInvites(invites)

    /**
     * Returns the first invite whose id matches, or null when no invite matches.
     */
    fun getInviteById(inviteId: String) = mAdapter.invites.find { it.id == inviteId }

    /** true: the user has no events and no invites; false: the events could not be loaded. */
    fun reportError(noEventsAndNoInvites: Boolean) {
        // view is null once the view has been destroyed, and then nothing is shown.
        view?.findViewById<TextView>(R.id.presence_sdk_event_list_message)?.apply {
            setText(
                when {
                    noEventsAndNoInvites -> R.string.presence_sdk_no_events
                    // For a failed load, the connectivity status decides between the error message
                    // and the offline message.
                    PresenceSdkNetworkConnectivity.connectivityManager.isConnected -> R.string.presence_sdk_events_error
                    else -> R.string.presence_sdk_offline
                }
            )
            visibility = View.VISIBLE
        }
    }
}
