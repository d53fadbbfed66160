/*
 * Declares the event list's display operations for invites. TmxEventListView calls the loading,
 * error, list, banner and empty-screen operations around fetching and accepting invites.
 */
package com.dranotix.presencesdk.transfer.inapp.invites.ui.interactions

import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem

/** What the event list shows of the user's transfer invites. */
interface InvitesUIActions {
    fun loadInvites(invites: List<InviteItem>)
    fun showLoadingForInvite(inviteId: String)
    fun showTransferCompleteBannerForInvite(inviteId: String)
    fun showErrorForAcceptingInvite(errorMsg: String)
    fun showErrorForFetchingInvites(errorMsg: String)
    fun showErrorForFetchingDetails(errorMsg: String)
    fun showLoadingForFetchingInvites()
    fun hideLoadingForFetchingInvites()
    fun dismissInvite(inviteId: String)
    /**
     * TmxEventListView calls this only when there are no events and the invites list is empty or
     * failed to load.
     */
    fun showNoEventsAndNoInvitesScreen()
    fun showLoadingForDetails()
}
