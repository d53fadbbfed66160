/*
 * Carries out invite UI actions on a TmxEventListView fragment. It can swap the invite list,
 * change one adapter row's accepting state, remove a row, toggle the loading spinner and show
 * toasts. Invites are looked up by id through the fragment, and unknown ids are silently ignored.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

/**
 * Actions or interactions that the fragment can take place.
 */
class InvitesUIActionsImpl(private val fragment: TmxEventListView) :
    InvitesUIActions {

    override fun loadInvites(invites: List<InviteItem>) {
        // The spinner is hidden before the new list is shown, so it never overlaps the loaded
        // invites.
        hideLoadingForFetchingInvites()
        fragment.swapInvitesList(invites)
    }

    override fun showLoadingForInvite(inviteId: String) {
        val invite = fragment.getInviteById(inviteId)
        invite?.let {
            // This changes the item held by the fragment in place, then asks the adapter to redraw
            // that row.
            invite.acceptingState = InviteItem.State.ACCEPTING
            fragment.mAdapter.updateInviteStatus(invite)
        }
    }

    override fun showTransferCompleteBannerForInvite(inviteId: String) {
        val invite = fragment.getInviteById(inviteId)
        invite?.let {
            invite.acceptingState = InviteItem.State.ACCEPTED
            fragment.mAdapter.updateInviteStatus(invite)
        }
    }

    override fun showErrorForAcceptingInvite(errorMsg: String) {
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForFetchingInvites(errorMsg: String) {
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showErrorForFetchingDetails(errorMsg: String) {
        Toast.makeText(fragment.context, errorMsg, Toast.LENGTH_SHORT).show()
    }

    override fun showLoadingForFetchingInvites() {
        // If the fragment has no view yet or the loader id is not found, the null-checked calls do
        // nothing.
        fragment.view?.findViewById<ProgressBar>(R.id.presence_sdk_invites_loader)?.visibility = View.VISIBLE
    }

    override fun hideLoadingForFetchingInvites() {
        fragment.view?.findViewById<ProgressBar>(R.id.presence_sdk_invites_loader)?.visibility = View.GONE
    }

    override fun dismissInvite(inviteId: String) {
        val invite = fragment.getInviteById(inviteId)
        invite?.let {
            // Only the adapter's copy is removed here, because the row is removed through the
            // adapter.
            fragment.mAdapter.removeInvite(invite)
        }
    }

    override fun showNoEventsAndNoInvitesScreen() {
        fragment.reportError(true)
    }

    override fun showLoadingForDetails() {}
}
