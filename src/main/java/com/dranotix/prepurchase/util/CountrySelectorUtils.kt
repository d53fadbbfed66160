/*
 * Maps market domains to flag drawables and builds the country options for a selector.
 * getCountryFlag resolves one domain to its flag, and getGlobalCountryList builds four entries,
 * each pairing a localized name, a flag resource id and a domain, which TMPrePurchaseDropDown
 * passes to its adapter.
 */
package com.dranotix.prepurchase.util

import android.content.Context

import androidx.core.content.res.ResourcesCompat

import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.prepurchase.R
import com.dranotix.prepurchase.data.TMPrePurchaseDropDownItem

internal object CountrySelectorUtils {

    /**
     * Loads the drawable through ResourcesCompat with a null theme and returns whatever that call
     * gives. Any domain other than US, CA, AU or NZ reaches the else branch and shows the United
     * States flag instead of failing.
     */
    fun getCountryFlag(marketDomain: TMMarketDomain, context: Context) =
        when (marketDomain) {
            TMMarketDomain.US -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.flag_united_states,
                null
            )
            TMMarketDomain.CA -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.flag_canada,
                null
            )
            TMMarketDomain.AU -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.flag_australia,
                null
            )
            TMMarketDomain.NZ -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.flag_new_zealand,
                null
            )
            else -> ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.flag_united_states,
                null
            )
        }

    /**
     * Builds a new mutable list on every call, in the fixed order Australia, Canada, New Zealand,
     * United States. The names come from string resources, so they follow the device locale while
     * the flags and domains stay the same.
     */
    fun getGlobalCountryList(context: Context): List<TMPrePurchaseDropDownItem> {
        val countryList = mutableListOf<TMPrePurchaseDropDownItem>()

        context.resources.let {
            countryList.add(
                TMPrePurchaseDropDownItem(
                    it.getString(R.string.australia),
                    R.drawable.flag_australia,
                    TMMarketDomain.AU
                )
            )
            countryList.add(
                TMPrePurchaseDropDownItem(
                    it.getString(R.string.canada),
                    R.drawable.flag_canada,
                    TMMarketDomain.CA
                )
            )
            countryList.add(
                TMPrePurchaseDropDownItem(
                    it.getString(R.string.new_zealand),
                    R.drawable.flag_new_zealand,
                    TMMarketDomain.NZ
                )
            )
            countryList.add(
                TMPrePurchaseDropDownItem(
                    it.getString(R.string.united_states),
                    R.drawable.flag_united_states,
                    TMMarketDomain.US
                )
            )
        }

        return countryList
    }
}
