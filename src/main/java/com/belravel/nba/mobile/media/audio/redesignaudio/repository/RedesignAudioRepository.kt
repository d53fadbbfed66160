package com.belravel.nba.mobile.media.audio.redesignaudio.repository

import android.app.Application

import com.belravel.common.android.model.MediaItem
import com.belravel.common.android.network.CoroutineNetworkingManager
import com.belravel.nba.mobile.media.data.MediaData
import com.belravel.nba.mobileapp.R

class RedesignAudioRepository(private val application: Application) {
    /**
     * The id is appended directly after the media-item path, so it must already be URL-safe.
     */
    suspend fun getAudioMediaItem(mediaItemId: String): MediaItem? {
        val networkManager: CoroutineNetworkingManager =
            CoroutineNetworkingManager.Builder("${application.getString(R.string.base_url)}${application.getString(R.string.LOADING_PATH_MEDIA_ITEM)}$mediaItemId")
                .setDefaultParamaters(true)
                .setGeoParamaters(true)
                .build()

        // Takes the first item of the first group; a null response, no group or an empty first
        // group yields null.
        return networkManager.fetchDataFromUrl(MediaData::class.java)
            ?.firstOrNull()
            ?.firstOrNull()
    }
}
