package com.dranotix.presencesdk.eventanalytic

import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData

/** The SDK's analytics: local broadcasts of the tickets SDK's actions, their data under its keys. */
object UserAnalyticsDelegate {
    fun broadcast(context: Context, action: Action, vararg data: Pair<ActionData, Any?>) {
        // Each value must be a type a Bundle can hold; bundleOf throws IllegalArgumentException
        // for any other type.
        val extras = bundleOf(*data.map { it.first.actionDataName to it.second }.toTypedArray())
        // Only receivers registered in this app's process get the broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(action.actionName).putExtras(extras))
    }
}
