package com.dranotix.presencesdk.network

import android.net.Uri

/**
 * The services the SDK talks to. Each host is a setting (a system property) whose default is the real one, so the
 * tests and the start command can point them at the stand-ins.
 */
object PresenceSdkHosts {
    val auth: String get() = System.getProperty("presence.auth.url", "https://auth.dranotix.com/")
    val api: String get() = System.getProperty("presence.api.url", "https://api.dranotix.com/presence/")

    /** A web page url with its host replaced by the setting "presence.web.<host>" when there is one. */
    fun web(url: String): String {
        val host = Uri.parse(url).host ?: return url
        return System.getProperty("presence.web.$host")?.let { url.replaceFirst("https://$host", it.trimEnd('/')) } ?: url
    }
}
