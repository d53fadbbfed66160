package com.dranotix.prepurchase.internal.data.cookie.di

import android.webkit.CookieManager
import com.dranotix.prepurchase.internal.data.cookie.CookieRepository
import com.dranotix.prepurchase.internal.data.cookie.CookieRepositoryImpl
import com.dranotix.prepurchase.internal.data.cookie.datasource.CookieLocalDataSource
import com.dranotix.prepurchase.internal.data.cookie.datasource.CookieLocalDataSourceImpl
import java.util.Calendar
import org.koin.dsl.module

/**
 * Provides the cookie data source and repository, plus the Calendar and CookieManager they depend
 * on.
 */
internal val cookieDataModule = module {
    // A single Calendar is shared by every data source instance; each expiry is computed on a
    // copy of it.
    single {
        Calendar.getInstance()
    }
    // A new data source is built per request, but it always receives the same Calendar and
    // CookieManager singletons.
    factory<CookieLocalDataSource> {
        CookieLocalDataSourceImpl(
            get(),
            get()
        )
    }
    factory<CookieRepository> {
        CookieRepositoryImpl(
            get()
        )
    }
    single {
        CookieManager.getInstance()
    }
}
