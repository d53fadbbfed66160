/*
 * Supplies the ViewModelProvider.Factory that builds PrePurchaseViewModel through Koin, in the
 * form of a factory producer. The qualifier and parameters pass straight through, and the Koin
 * scope is the one getKoinScope returns for the fragment, so definitions are looked up there.
 */
package com.dranotix.prepurchase.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.dranotix.prepurchase.viewmodel.PrePurchaseViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class ViewModelFactoryProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
    private val fragment: Fragment
) : (() -> ViewModelProvider.Factory) {
    override fun invoke(): ViewModelProvider.Factory {
        // ownerProducer is called on each invoke rather than at construction, so the owner is
        // fetched only when a factory is requested.
        return getViewModelFactory(
            ownerProducer(),
            PrePurchaseViewModel::class,
            qualifier,
            parameters,
            scope = fragment.getKoinScope()
        )
    }
}
