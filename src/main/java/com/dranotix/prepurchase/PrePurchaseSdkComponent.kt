package com.dranotix.prepurchase

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.dsl.koinApplication

/** Resolves from the SDK's own KoinApplication, so the SDK stays apart from a host app's Koin. */
interface PrePurchaseSdkComponent : KoinComponent {
    /**
     * Every get or inject on an implementer resolves in the SDK's own Koin, never the global one.
     */
    override fun getKoin(): Koin = PrePurchaseDI.koinApplication.koin

    fun setContext(context: Context) {
        // The application context is kept so that a passed Activity is not retained.
        PrePurchaseDI.koinApplication.androidContext(context.applicationContext)
    }
}

internal object PrePurchaseDI {
    /**
     * The application is built on the first access of PrePurchaseDI.
     */
    val koinApplication = koinApplication(PrePurchaseDIKoinApplication)
}
