package com.dranotix.presencesdk

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dranotix.presencesdk.event_tickets.TicketsBackend
import com.dranotix.presencesdk.login.PresenceSignInService
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs fresh sign-in and tickets stand-ins for each test and points the SDK at them; helpers to drive the screens. */
class PresenceStandIns : ExternalResource() {
    lateinit var signIn: PresenceSignInService
    lateinit var backend: TicketsBackend

    override fun before() {
        signIn = PresenceSignInService().also { it.start() }
        backend = TicketsBackend(signIn).also { it.start() }
        TicketsBackend.pointSdkAt(signIn, backend)
    }

    override fun after() {
        backend.stop()
        signIn.stop()
    }

    companion object {
        /** Runs the main looper until the condition holds (the SDK's calls answer on other threads). */
        fun await(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
            }
        }

        fun texts(view: View): List<String> = when {
            !view.isShown -> emptyList()
            view is TextView -> listOf(view.text.toString())
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        /** Clicks the first shown view whose text contains the given text (or its clickable parent). */
        fun tap(root: View, text: String) {
            fun find(view: View): View? = when {
                !view.isShown -> null
                view is TextView && text in view.text -> view
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
                else -> null
            }
            generateSequence(find(root) ?: error("no \"$text\" shown")) { it.parent as? View }.first { it.isClickable }.performClick()
        }
    }
}
