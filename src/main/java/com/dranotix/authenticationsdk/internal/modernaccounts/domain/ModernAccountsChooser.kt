package com.dranotix.authenticationsdk.internal.modernaccounts.domain

import com.dranotix.authenticationsdk.ModernAccounts
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent
import com.dranotix.authenticationsdk.internal.modernaccounts.di.ModernAccountsLoginComponent.ModernAccountsBaseComponent

/** Archtics signs in first when configured, then the host account is linked; MFX only when neither is configured. */
internal class ModernAccountsChooser(
    private val loginComponent: ModernAccountsLoginComponent,
    private val modernAccounts: ModernAccounts
) {
    /**
     * Set when the host component is built, so each chooser offers the host account only once.
     */
    private var hostChosen = false

    /**
     * Order matters: Archtics wins over host, and host over MFX. When Archtics is configured,
     * chooseHost is not reached here.
     */
    fun choose(): ModernAccountsBaseComponent? =
        modernAccounts.archtics?.let { loginComponent.archticsSubcomponent().modernAccountsData(it).build() }
            ?: chooseHost()
            ?: modernAccounts.mfx?.let { loginComponent.mfxSubcomponent().modernAccountsData(it).build() }

    /** Null once the host account is signed in, or when there is none. */
    fun chooseHost(): ModernAccountsBaseComponent? = modernAccounts.host?.takeUnless { hostChosen }?.let {
        hostChosen = true
        loginComponent.hostSubcomponent().modernAccountsData(it).build()
    }
}
