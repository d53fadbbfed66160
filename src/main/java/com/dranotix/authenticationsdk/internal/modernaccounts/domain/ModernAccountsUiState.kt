package com.dranotix.authenticationsdk.internal.modernaccounts.domain

/*
* Modern accounts UI state
* */
internal data class ModernAccountsUiState(val showPreScreen: Boolean = true, val url: String? = null, val errorMessage: String? = null, val nextAction: LoginInteractor.NextAction? = null)
