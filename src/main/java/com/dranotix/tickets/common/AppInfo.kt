/*
 * Reads the app's label and version name; a missing version name gives "".
 */
package com.dranotix.tickets.common

import android.content.Context

fun Context.appName(): String = applicationInfo.loadLabel(packageManager).toString()

fun Context.appVersion(): String = packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
