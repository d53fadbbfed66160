package com.dranotix.purchase.internal.ui.webview

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Gives the page a time limit to report it has loaded. */
internal class ProgressBarTimer {
    /**
     * onTimeout runs after 15 seconds unless the scope is cancelled first. Each call starts a
     * timer of its own.
     */
    fun startProgressBarTimer(onTimeout: () -> Unit, scope: CoroutineScope) {
        scope.launch {
            delay(TIMEOUT_MS)
            onTimeout()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000L
    }
}
