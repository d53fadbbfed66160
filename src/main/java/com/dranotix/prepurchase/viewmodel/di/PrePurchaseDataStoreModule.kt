/*
 * Registers one PrePurchaseDataStore shared across the whole Koin container.
 */
package com.dranotix.prepurchase.viewmodel.di

import com.dranotix.prepurchase.internal.PrePurchaseDataStore
import org.koin.dsl.module

internal val prePurchaseDataStoreModule = module {
    single<PrePurchaseDataStore> { PrePurchaseDataStore() }
}
