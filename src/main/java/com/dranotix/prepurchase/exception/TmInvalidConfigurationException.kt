package com.dranotix.prepurchase.exception

/** The screen was opened without its TMPrePurchase or TMPrePurchaseWebsiteConfiguration argument. */
class TmInvalidConfigurationException : Exception()
