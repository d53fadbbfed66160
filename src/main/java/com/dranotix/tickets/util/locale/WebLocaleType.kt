package com.dranotix.tickets.util.locale

/** The markets whose web pages take their own locale. */
enum class WebLocaleType { US, AU, NZ, UK, IE, MX, FR, NONE }
