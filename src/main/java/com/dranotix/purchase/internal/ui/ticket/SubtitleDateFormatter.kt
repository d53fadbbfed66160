/*
 * Turns an event's date flags and local start into a toolbar subtitle. The result is either a
 * string resource id or a SubtitleDate that formats itself later with a Context. The
 * implementation posts to one of two LiveData, so observers must watch both.
 */
package com.dranotix.purchase.internal.ui.ticket

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.retail.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The toolbar subtitle of an event: a fixed text (TBA, multiple dates, none) or its local start date. */
internal interface SubtitleDateFormatter {
    val subtitleTextLiveData: LiveData<Int>
    val subtitleDateLiveData: LiveData<SubtitleDate>
    fun setSubtitle(discoveryEvent: DiscoveryEvent)
}

/** A local start, shown with its time unless the time is not set yet. */
internal class SubtitleDate(private val date: Date, private val withTime: Boolean) {
    /**
     * Both patterns come from string resources and use the default locale, so the output follows
     * the app's strings.
     */
    fun toString(context: Context): String {
        fun format(pattern: Int) = SimpleDateFormat(context.getString(pattern), Locale.getDefault()).format(date)
        val day = format(R.string.tm_purchase_default_date)
        // The timed form joins the day and the time; the untimed form puts the day into the TBA
        // variant.
        return if (withTime) context.getString(R.string.tm_purchase_subtitle, day, format(R.string.tm_timed_entry_format))
        else context.getString(R.string.tm_purchase_start_date_with_tba, day)
    }
}

internal class SubtitleDateFormatterImpl(private val context: Context) : SubtitleDateFormatter {
    private val subtitleText = MutableLiveData<Int>()
    private val subtitleDate = MutableLiveData<SubtitleDate>()
    override val subtitleTextLiveData: LiveData<Int> get() = subtitleText
    override val subtitleDateLiveData: LiveData<SubtitleDate> get() = subtitleDate

    override fun setSubtitle(discoveryEvent: DiscoveryEvent) = with(discoveryEvent) {
        // A missing local time is read as midnight. An unparsable date gives null through
        // runCatching and falls through to the empty text.
        val start = startLocalDate?.let {
            runCatching { SimpleDateFormat(context.getString(R.string.tm_purchase_date_parse), Locale.US).parse("$it ${startLocalTime ?: "00:00:00"}") }.getOrNull()
        }
        when {
            // postValue lets this run off the main thread; the value reaches observers later, on
            // the main thread.
            dateTBA == true || dateTBD == true -> subtitleText.postValue(R.string.tm_purchase_tba)
            spanMultipleDays == true -> subtitleText.postValue(R.string.tm_purchase_multiple_dates)
            start == null -> subtitleText.postValue(R.string.tm_purchase_empty)
            else -> subtitleDate.postValue(SubtitleDate(start, timeTBA != true && noSpecificTime != true))
        }
    }
}
