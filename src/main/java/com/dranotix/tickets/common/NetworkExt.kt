package com.dranotix.tickets.common

import android.content.Context

const val HEADER_USER_AGENT = "User-Agent"

fun Context.buildUserAgent(): String {
    val httpAgent = System.getProperty("http.agent").orEmpty()
    // Drop the trailing ')' characters so the SDK version can be appended inside the parentheses
    val httpAgentTrimmed = httpAgent.substring(startIndex = 0, endIndex = run {
        var i = httpAgent.lastIndex
        while (i > -1) {
            if (httpAgent[i] != ')') { return@run i + 1 }
            i--
        }
        // An empty agent, or one made only of ')', trims to an empty string.
        return@run 0
    })
    // For "Dalvik/2.1.0 (Linux; Android 13)" the result is "<app> Dalvik/2.1.0 (Linux; Android 13;
    // PSDK <version>)".
    return "${appName()} $httpAgentTrimmed; PSDK ${appVersion()})"
}

fun MutableMap<String, String>.appendUserAgent(context: Context) =
        put(HEADER_USER_AGENT, context.buildUserAgent())
