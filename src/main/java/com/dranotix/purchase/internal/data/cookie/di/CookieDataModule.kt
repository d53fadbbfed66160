/*
 * Koin module filled in by CookieDataModuleConfig, which is given the module itself.
 */
package com.dranotix.purchase.internal.data.cookie.di

import org.koin.dsl.module

internal val cookieDataModule = module { CookieDataModuleConfig(this) }
