/*
 * The repository is the local cookie source under another name; its implementation forwards every
 * call to the source it is given.
 */
package com.dranotix.prepurchase.internal.data.cookie

import com.dranotix.prepurchase.internal.data.cookie.datasource.CookieLocalDataSource

internal interface CookieRepository : CookieLocalDataSource

internal class CookieRepositoryImpl(cookieLocalDataSource: CookieLocalDataSource) :
    CookieRepository, CookieLocalDataSource by cookieLocalDataSource
