/*
 * Shows one RecyclerView list in which the positions below invites.size are invites and the rest
 * are events, so event lookups subtract invites.size. Invite changes send notifications for single
 * items, while replacing either list redraws everything. Layout resource ids double as view types.
 * Holders are plain anonymous ViewHolders whose views are looked up at each bind. Clicks go out
 * through two callbacks that do nothing until they are set.
 */
package com.dranotix.presencesdk.eventlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.transfer.inapp.invites.ui.recyclerview.InviteItem
import java.text.DateFormat
import java.util.Date

/** The invites first, then the events. */
class EventListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var invites: MutableList<InviteItem> = mutableListOf()
        /**
         * The private setter means outside code can replace the list only through setInvites,
         * which also notifies the adapter.
         */
        private set
    private var events: List<Pair<PSDKEvent, TmxEventListModel.EventInfo>> = emptyList()
    var onEventClick: (TmxEventListModel.EventInfo) -> Unit = {}
    var onAcceptInvite: (InviteItem) -> Unit = {}

    fun setInvites(list: List<InviteItem>) {
        invites = list.toMutableList()
        notifyDataSetChanged()
    }

    fun setEvents(list: List<Pair<PSDKEvent, TmxEventListModel.EventInfo>>) {
        events = list
        notifyDataSetChanged()
    }

    /**
     * The invite is found by equals, and only that row is rebound.
     */
    fun updateInviteStatus(invite: InviteItem) = notifyItemChanged(invites.indexOf(invite))

    fun removeInvite(invite: InviteItem) {
        val position = invites.indexOf(invite)
        // An invite that is not in the list is ignored. Removing index 1 of 3 moves every later
        // row, events included, up by one position.
        if (position < 0) return
        invites.removeAt(position)
        notifyItemRemoved(position)
    }

    override fun getItemCount() = invites.size + events.size

    /**
     * With 2 invites, positions 0 and 1 use the invite layout and position 2 shows events[0].
     */
    override fun getItemViewType(position: Int) = if (position < invites.size) R.layout.presence_sdk_invite_item else R.layout.presence_sdk_event_item

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // Event positions are offset by the invite count, so position 3 with 2 invites binds
        // events[1].
        if (position < invites.size) bindInvite(view, invites[position]) else bindEvent(view, events[position - invites.size])
    }

    private fun bindEvent(view: View, item: Pair<PSDKEvent, TmxEventListModel.EventInfo>) {
        val (event, info) = item
        view.findViewById<TextView>(R.id.presence_sdk_event_name).text = event.eventName
        // mEventDate is in epoch ms; the value 0, set when a date fails to parse, shows as the
        // epoch instant in local time.
        view.findViewById<TextView>(R.id.presence_sdk_event_date).text =
            DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(info.mEventDate))
        view.findViewById<TextView>(R.id.presence_sdk_event_venue).text = event.venueName
        view.findViewById<TextView>(R.id.presence_sdk_event_status).apply {
            text = event.changeStatus
            // The status row is hidden when there is no change status, so an older text does not
            // show in a reused view.
            visibility = if (event.changeStatus == null) View.GONE else View.VISIBLE
        }
        view.setOnClickListener { onEventClick(info) }
    }

    private fun bindInvite(view: View, invite: InviteItem) {
        view.findViewById<TextView>(R.id.presence_sdk_invite_text).text = view.context.getString(
            R.string.presence_sdk_invite, invite.senderName, invite.ticketCount, invite.eventName
        )
        view.findViewById<Button>(R.id.presence_sdk_invite_accept).apply {
            setText(
                when (invite.acceptingState) {
                    InviteItem.State.PENDING -> R.string.presence_sdk_accept
                    InviteItem.State.ACCEPTING -> R.string.presence_sdk_accepting
                    InviteItem.State.ACCEPTED -> R.string.presence_sdk_accepted
                }
            )
            // Only a pending invite's button is enabled, so onAcceptInvite fires from this row
            // only while the invite is pending.
            isEnabled = invite.acceptingState == InviteItem.State.PENDING
            setOnClickListener { onAcceptInvite(invite) }
        }
    }
}
