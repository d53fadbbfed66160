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
        // Stopped in reverse order of start, so the backend goes down before the sign-in service
        // it was built on.
        backend.stop()
        signIn.stop()
    }

    companion object {
        /** Runs the main looper until the condition holds (the SDK's calls answer on other threads). */
        fun await(condition: () -> Boolean) {
            // Ten-second limit; past it the check fails with "timed out".
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                // Moves the main looper's clock on by 10 ms and runs what fell due. The sleep lets
                // the other threads progress.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
                Thread.sleep(5)
            }
        }

        fun views(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

        fun texts(view: View) = views(view).filter { it.isShown && it is TextView }.map { (it as TextView).text.toString() }

        /** Clicks the first shown view whose text contains the given text (or its clickable parent). */
        fun tap(root: View, text: String) {
            val shown = views(root).first { it.isShown && it is TextView && text in it.text }
            // Climbs from the matched text view through its parents to the first clickable one. If
            // none is clickable, first() throws.
            generateSequence(shown) { it.parent as? View }.first { it.isClickable }.performClick()
        }
    }
}
