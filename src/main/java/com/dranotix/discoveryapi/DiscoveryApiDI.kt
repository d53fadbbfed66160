/*
 * Keeps one Koin application, built from KoinApplicationModules when the object is first used.
 */
package com.dranotix.discoveryapi

import org.koin.dsl.koinApplication

internal object DiscoveryApiDI {
    val koinApplication = koinApplication(KoinApplicationModules)
}
