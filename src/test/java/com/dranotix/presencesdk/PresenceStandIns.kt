package com.dranotix.presencesdk

import android.os.Looper
import com.dranotix.presencesdk.event_tickets.TicketsBackend
import com.dranotix.presencesdk.login.SignInService
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf

/** Runs the sign-in and tickets stand-ins for a test and points the SDK's host settings at them. */
class PresenceStandIns : ExternalResource() {
    lateinit var signIn: SignInService
    lateinit var backend: TicketsBackend

    override fun before() {
        signIn = SignInService().also { it.start() }
        backend = TicketsBackend(signIn).also { it.start() }
        System.setProperty("presence.auth.url", signIn.url)
        System.setProperty("presence.api.url", backend.url)
        for (host in WEB_HOSTS) System.setProperty("presence.web.$host", backend.url)
    }

    override fun after() {
        for (name in listOf("presence.auth.url", "presence.api.url") + WEB_HOSTS.map { "presence.web.$it" }) System.clearProperty(name)
        backend.stop()
        signIn.stop()
    }

    companion object {
        private val WEB_HOSTS = listOf("www.ticketmaster.co.uk", "am.portal.example")

        /** Runs the main looper until the condition holds (the SDK's calls answer on other threads). */
        fun await(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 10_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
    }
}
