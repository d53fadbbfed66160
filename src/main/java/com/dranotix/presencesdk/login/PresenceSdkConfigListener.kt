/*
 * Receives the outcome of configuring the SDK: success, or failure with a message.
 */
package com.dranotix.presencesdk.login

interface PresenceSdkConfigListener {
    fun onPresenceSdkConfigSuccessful()
    fun onPresenceSdkConfigFailed(errorMessage: String)
}
