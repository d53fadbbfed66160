/*
 * Shows the country selector as a focusable popup placed relative to a view. Construction inflates
 * and measures the layout, then fills a vertical RecyclerView with the four countries from
 * CountrySelectorUtils. A tap reports the market domain to the listener and then dismisses, which
 * in turn fires onMenuDismissed.
 */
package com.dranotix.prepurchase.util

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dranotix.prepurchase.R
import com.dranotix.prepurchase.data.TMPrePurchaseDropDownItem
import com.dranotix.prepurchase.databinding.PrepurchaseCountryDropDownLayoutBinding
import com.dranotix.prepurchase.internal.adapter.TMPrePurchaseDropDownItemAdapter
import com.dranotix.prepurchase.listener.TMPrePurchaseDropDownClickListener

import kotlin.math.roundToInt

internal class TMPrePurchaseDropDown(context: Context, val listener: TMPrePurchaseDropDownClickListener) : PopupWindow(context) {

    private val items = CountrySelectorUtils.getGlobalCountryList(context)
    private val binding = PrepurchaseCountryDropDownLayoutBinding.inflate(LayoutInflater.from(context))

    companion object {
        // Lives in the companion object, so one value is shared by every instance and read on each
        // showDropDown call.
        internal var layoutScrolled: Boolean = false
    }

    init {
        contentView = binding.root
        contentView.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        setBackgroundDrawable(context.resources.getDrawable(R.drawable.rounded_retangle_border_10dp, null))
        elevation = 8.0f
        isOutsideTouchable = true
        isFocusable = true

        binding.recyclerView.let { recyclerView ->
            recyclerView.adapter = TMPrePurchaseDropDownItemAdapter(items) {
                onItemClicked(it)
            }

            LinearLayoutManager(context).apply {
                recyclerView.layoutManager = this
                orientation = RecyclerView.VERTICAL
            }.also {
                recyclerView.addItemDecoration(DividerItemDecoration(context, it.orientation))
            }
        }

        setOnDismissListener {
            listener.onMenuDismissed()
        }
    }

    /**
     * The listener gets the domain first, and dismiss() then fires the dismiss listener. An
     * outside touch produces only onMenuDismissed.
     */
    private fun onItemClicked(item: TMPrePurchaseDropDownItem) {
        listener.onMenuItemClicked(item.marketDomain)
        dismiss()
    }

    /**
     * Uses the system density and truncates, so at density 2.625, 15 dp becomes 39.375 and then 39
     * px.
     */
    private fun convertDpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun show(anchor: View) {
        showAtLocation(anchor, Gravity.END or Gravity.TOP, convertDpToPx(15), convertDpToPx(75))
    }

    fun showDropDown(anchor: View) {
        var position = IntArray(2)
        anchor.getLocationOnScreen(position)
        // The y value is raw pixels from the anchor's screen y. An anchor at 600 px that is 100 px
        // tall places the popup at 750 when scrolled, and otherwise at 600 - 420 = 180.
        position = if (layoutScrolled) {
            position.apply { this[1] = position[1] + (anchor.height * 1.5).roundToInt() }
        } else {
            position.apply { this[1] = position[1] - (anchor.height * 4.2).toInt() }
        }

        showAtLocation(anchor, Gravity.END or Gravity.TOP, convertDpToPx(15), position[1])
    }
}
