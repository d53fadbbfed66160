/*
 * Stores the key given at setup; getApiKey throws TmInvalidConfigurationException if none was set.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.exception.TmInvalidConfigurationException

internal class ApiKeyProvider {
    private var apiKey: String? = null

    fun setApiKey(apiKey: String) {
        this.apiKey = apiKey
    }

    fun getApiKey(): String {
        return apiKey ?: throw TmInvalidConfigurationException()
    }
}
