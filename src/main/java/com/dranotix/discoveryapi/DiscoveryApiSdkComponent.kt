/*
 * Points Koin lookups at DiscoveryApiDI's own Koin application; setContext registers the
 * application context rather than the given one.
 */
package com.dranotix.discoveryapi

import android.content.Context
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface DiscoveryApiSdkComponent : KoinComponent
{
	override fun getKoin(): Koin
	{
		return DiscoveryApiDI.koinApplication.koin
	}
	
	fun setContext(context: Context)
	{
		DiscoveryApiDI.koinApplication.androidContext(context.applicationContext)
	}
	
}
