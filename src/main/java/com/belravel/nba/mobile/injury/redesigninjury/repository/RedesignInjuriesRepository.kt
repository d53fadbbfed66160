/*
 * Fetches team injury data and inline ad data for the redesigned injury screen. Both injury
 * fetches are suspend calls that build a new CoroutineNetworkingManager on each call. The URL for
 * each is the base_url string resource followed by the injury path resource, and the parsed
 * InjuryData or null is returned. Ad requests are passed straight to AdService.
 */
package com.belravel.nba.mobile.injury.redesigninjury.repository

import android.app.Application

import com.belravel.common.android.ads.AdService
import com.belravel.common.android.ads.AdsData
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.injury.InjuryData
import com.belravel.nba.mobileapp.R

import rx.Observable

class RedesignInjuriesRepository(private val application: Application) {

    suspend fun fetchLatestInjuryData(): InjuryData? {
        val networkManager: CoroutineNetworkingManager = CoroutineNetworkingManager.Builder("${application.getString(R.string.base_url)}${application.getString(R.string.LOADING_PATH_TEAM_INJURY)}")
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .build()
        return networkManager.fetchDataFromUrl(InjuryData::class.java)
    }

    /**
     * Sends the same request as fetchLatestInjuryData with an extra "week" query parameter. The
     * week string is sent unchanged, with no check on its value.
     */
    suspend fun fetchWeekInjuryData(week: String): InjuryData? {
        val networkManager: CoroutineNetworkingManager = CoroutineNetworkingManager.Builder("${application.getString(R.string.base_url)}${application.getString(R.string.LOADING_PATH_TEAM_INJURY)}")
            .setDefaultParamaters(true)
            .setGeoParamaters(true)
            .setParameters(mutableMapOf("week" to week))
            .build()
        return networkManager.fetchDataFromUrl(InjuryData::class.java)
    }

    fun fetchInlineAdsData(major: String, minor: String): Observable<AdsData.InlineAds> {
        return AdService.getInlineAdsObservable(major, minor)
    }

}
