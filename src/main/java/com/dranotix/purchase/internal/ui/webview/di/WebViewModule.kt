/*
 * Koin module providing a new ProgressBarTimer on each lookup.
 */
package com.dranotix.purchase.internal.ui.webview.di

import com.dranotix.purchase.internal.ui.webview.ProgressBarTimer
import org.koin.dsl.module

internal val webViewModule = module {
    factory { ProgressBarTimer() }
}
