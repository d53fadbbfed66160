/*
 * Adds the cookie data layer to a Koin module passed in by the caller. Calendar and CookieManager
 * are shared singletons, while each request for the data source or repository builds a new
 * instance from the container.
 */
package com.dranotix.purchase.internal.data.cookie.di

import android.webkit.CookieManager

import com.dranotix.purchase.internal.data.cookie.CookieRepository
import com.dranotix.purchase.internal.data.cookie.datasource.CookieLocalDataSource

import java.util.Calendar

import org.koin.core.module.Module

internal object CookieDataModuleConfig : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.single<Calendar> { Calendar.getInstance() }
        // A factory creates a new instance on every request, and each get() is resolved from the
        // container by its parameter type.
        module.factory<CookieLocalDataSource> { CookieLocalDataSource(get(), get()) }
        module.factory<CookieRepository> { CookieRepository(get()) }
        module.single<CookieManager> { CookieManager.getInstance() }
    }
}
