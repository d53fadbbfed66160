package com.belravel.integrations.ticketmaster.listeners

import android.os.Bundle
import androidx.core.os.bundleOf
import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.util.RxBus
import com.belravel.common.android.util.YCUrl
import com.belravel.common.integration.util.URLResolver
import com.belravel.integrations.ticketmaster.TicketMasterPresLauncherActivity
import com.belravel.integrations.ticketmaster.analytics.events.ticketing.AnalyticsEventTMPresenceResaleInitiatedScreenShown
import com.belravel.nba.mobile.AppTest
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver
import com.dranotix.presencesdk.PresenceStandIns
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.TmxLoginView
import com.dranotix.pres.sdk.v1.R
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.Action
import com.dranotix.tickets.eventanalytic.UserAnalyticsActions.ActionData
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate.AnalyticsData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The tickets SDK's analytics, through UserAnalyticsDelegate and the observer the Ticketmaster launcher registers. */
class TMIgniteAnalyticsObserverTest : AppTest() {
    @get:Rule
    val standIns = PresenceStandIns()
    /**
     * Holds everything posted on the bus during one test, in order; JUnit builds a new instance
     * for each test, so this list and its subscription start fresh.
     */
    private val analytics = mutableListOf<Any>()
    private val subscription = RxBus.getNamedInstance("ANALYTICS_BUS").register(Any::class.java) { analytics += it }

    @After
    fun unsubscribe() = subscription.unsubscribe()

    /**
     * Keys each value by its ActionData's actionDataName, which is the form the observer reads
     * from the Bundle; Int and Float values keep their types.
     */
    private fun data(vararg pairs: Pair<ActionData, Any>) = bundleOf(*pairs.map { it.first.actionDataName to it.second }.toTypedArray())

    /**
     * For example, type TM_PRESENCE_RESALE_INITIATED with minor H-1001 and extra
     * 6.5|4.0|80.0|75.00 becomes "RESALE_INITIATED H-1001 6.5|4.0|80.0|75.00".
     */
    private fun actions() = AnalyticsManager.currentSession.actions.filter { it.type.startsWith("TM_PRESENCE_") }
        .map { "${it.type.removePrefix("TM_PRESENCE_")} ${it.minor} ${it.extra}" }

    @Test
    fun aResaleActionSentThroughTheDelegateReachesAnalyticsManager() {
        AnalyticsManager.currentSession = null
        // DO_NOT_LAUNCH makes the resolver return the Intent instead of starting it, and
        // Robolectric then builds the activity from that Intent.
        val launcher = Robolectric.buildActivity(
            TicketMasterPresLauncherActivity::class.java, YCUrlResolver.get().resolveUrl(
                YCUrl("yc://feature/TM_PRESENCE?hostKey=belravel.sdk.b3lr4v&teamDisplayName=Belravel%20Knights&newAccountManager=true"),
                RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH
            )
        ).setup()
        waitFor { launcher.get().supportFragmentManager.findFragmentById(R.id.ticketmaster_fragment_container).let { it is TmxLoginView || it is TmxEventListView } }
        val before = actions().size

        // Runs on a worker thread and is joined, so the send has returned before waitFor starts
        // idling the main looper.
        Thread {
            UserAnalyticsDelegate.handler.sendAnalyticsEvent(AnalyticsData(Action.ACTION_RESALEINITIATED.actionName, data(
                ActionData.EVENT_ID to "H-1001", ActionData.RESALE_BUYER_FEES to 6.5f, ActionData.RESALE_SELLER_FEES to 4f,
                ActionData.RESALE_SELLER_PAYOUT to 80f, ActionData.RESALE_ORIGINAL_FACE_VALUE to "75.00"
            )))
        }.apply { start(); join() }
        waitFor { actions().size > before }

        // Floats print through toString, so 4f reads 4.0, while the face value given as a string
        // stays 75.00; the order is buyer fees, seller fees, payout, face value.
        assertEquals(listOf("RESALE_INITIATED H-1001 6.5|4.0|80.0|75.00"), actions().drop(before))
        assertEquals(AnalyticsEventTMPresenceResaleInitiatedScreenShown("H-1001", "6.5", "4.0", "80.0", "75.00"), analytics.last())
        launcher.pause().stop().destroy()
    }

    @Test
    fun eachActionBecomesItsAnalyticsCallAndOthersAreDropped() {
        AnalyticsManager.currentSession = null
        val all = data(
            ActionData.EVENT_ID to "E-1", ActionData.INITIATE_TRANSFER_TICKET_COUNT to 2, ActionData.INITIATE_TRANSFER_TICKET_FACEVALUE to 25.5f,
            ActionData.CANCEL_TRANSFER_ID to "X-1", ActionData.CANCEL_TRANSFER_ORDER_ID to "O-9", ActionData.CANCEL_RESALE_POSTING_ID to "P-1",
            ActionData.RESALE_BUYER_FEES to 1.5f, ActionData.RESALE_SELLER_FEES to 2f, ActionData.RESALE_SELLER_PAYOUT to 40f,
            ActionData.RESALE_ORIGINAL_FACE_VALUE to "45.00", ActionData.UPDATE_RESALE_PRICE to 44f, ActionData.UPDATE_RESALE_POSTING_ID to "P-2"
        )
        val observer = TMIgniteAnalyticsObserver()
        // A null value, a null or empty action name and an unknown name must add no action and
        // post nothing.
        listOf(null, AnalyticsData(null, all), AnalyticsData("", all), AnalyticsData("SOMETHING_ELSE", all)).forEach(observer::onChanged)
        // Each Action reads only its own keys; for example, TRANSFER_CANCELLED takes the order id
        // O-9 as minor and the transfer id X-1 as extra.
        Action.values().forEach { observer.onChanged(AnalyticsData(it.actionName, all)) }
        // Missing keys read as defaults: the count as 0 and the face value as 0.0, giving
        // "TRANSFER_INITIATED null 0|0.0".
        observer.onChanged(AnalyticsData(Action.ACTION_TRANSFERINITIATED.actionName, Bundle()))
        observer.onChanged(AnalyticsData(Action.ACTION_TRANSFERACCEPTED.actionName, null))

        assertEquals(
            listOf(
                "TICKET_SCREEN null null", "MANAGE_TICKET E-1 null", "ADD_PAYMENT_INFO E-1 null", "TICKET_BARCODE E-1 null",
                "TICKET_DETAIL E-1 null", "TRANSFER_INITIATED E-1 2|25.5", "TRANSFER_ACCEPTED null null", "TRANSFER_CANCELLED O-9 X-1",
                "RESALE_INITIATED E-1 1.5|2.0|40.0|45.00", "RESALE_CANCELLED E-1 P-1",
                "RESALE_UPDATED E-1 1.5|2.0|40.0|45.00|44.0|P-2", "ADD_TO_WALLET_INITIATED E-1 null", "TRANSFER_INITIATED null 0|0.0",
                "TRANSFER_ACCEPTED null null"
            ),
            actions()
        )
        // There are fourteen posts for fourteen actions, so the dropped inputs posted nothing on
        // the bus.
        assertEquals(14, analytics.size)

        val heard = mutableListOf<String?>()
        val early = androidx.lifecycle.Observer<AnalyticsData> { heard += "early " + it?.actionName }
        UserAnalyticsDelegate.handler.observeForever(early)
        // After delivering the action, the handler passes null to its observers, so the early
        // observer hears the name first and then null.
        UserAnalyticsDelegate.handler.sendAnalyticsEvent(AnalyticsData(Action.ACTION_TRANSFERACCEPTED.actionName, null))
        val late = androidx.lifecycle.Observer<AnalyticsData> { heard += "late " + it?.actionName }
        // A late observer gets only the current value, null, never a replay of the last action.
        UserAnalyticsDelegate.handler.observeForever(late)
        listOf(early, late).forEach(UserAnalyticsDelegate.handler::removeObserver)
        assertEquals(listOf("early " + Action.ACTION_TRANSFERACCEPTED.actionName, "early null", "late null"), heard)
    }
}
