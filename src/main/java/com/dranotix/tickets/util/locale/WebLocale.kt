/*
 * Groups java.util.Locale values into lists by region, and maps language tags to WebLocaleType.
 * Some locales appear in several lists, and the AU and NZ lists hold the same two locales in
 * reversed order. The tag mapping compares whole strings ignoring case, so "en-us" matches US but
 * "en_US" or "en" yields NONE.
 */
package com.dranotix.tickets.util.locale

import java.util.Locale

val US_LOCALES: List<Locale> = listOf(
    Locale("en", "us"),
    Locale("en", "ca"),
    Locale("fr", "ca"),
    Locale("es", "us")
)

val AU_LOCALES: List<Locale> = listOf(
    Locale("en", "au"),
    Locale("en", "nz")
)

val NZ_LOCALES: List<Locale> = listOf(
    Locale("en", "nz"),
    Locale("en", "au")
)

val UK_LOCALES: List<Locale> = listOf(
    Locale("en", "gb")
)

val IE_LOCALES: List<Locale> = listOf(
    Locale("en", "ie")
)

val MX_LOCALES: List<Locale> = listOf(
    Locale("es", "mx"),
    Locale("en", "mx")
)

val FR_LOCALES: List<Locale> = listOf(
    Locale("fr", "ca"),
    Locale("en", "ca")
)

/**
 * Language "en", country "us", as Locale("en", "us") in US_LOCALES.
 */
val FALLBACK_LOCALE: Locale = Locale("en", "us")

fun String.getWebLocale(): WebLocaleType {
    return when {
        this.equals("en-US", ignoreCase = true) -> WebLocaleType.US
        this.equals("en-AU", ignoreCase = true) -> WebLocaleType.AU
        this.equals("en-NZ", ignoreCase = true) -> WebLocaleType.NZ
        this.equals("en-GB", ignoreCase = true) -> WebLocaleType.UK
        this.equals("en-IE", ignoreCase = true) -> WebLocaleType.IE
        this.equals("es-MX", ignoreCase = true) -> WebLocaleType.MX
        // Only the tag fr-CA reaches FR. en-CA is also in FR_LOCALES, but it falls through to
        // NONE.
        this.equals("fr-CA", ignoreCase = true) -> WebLocaleType.FR
        else -> WebLocaleType.NONE
    }
}
