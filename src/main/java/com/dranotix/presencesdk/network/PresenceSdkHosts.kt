package com.dranotix.presencesdk.network

/** The services the SDK talks to; each is a setting (system property) whose default is the real service. */
object PresenceSdkHosts {
    /**
     * Read on every access, so a property set later applies to the next client built. Both
     * defaults end in "/", as Retrofit's baseUrl requires.
     */
    val auth: String get() = System.getProperty("belravel.presence_auth_url", "https://auth.dranotix.com/")
    val api: String get() = System.getProperty("belravel.presence_api_url", "https://api.dranotix.com/presence/")
}
