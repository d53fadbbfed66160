/*
 * Creates one holder per inflated row; on each bind it writes the item at that position into the
 * row and replaces the row's click listener.
 */
package com.dranotix.prepurchase.internal.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dranotix.prepurchase.R
import com.dranotix.prepurchase.data.TMPrePurchaseDropDownItem

/** The country rows of the picker: flag and name; a tap hands the row's item to `onClick`. */
internal class TMPrePurchaseDropDownItemAdapter(
    private val items: List<TMPrePurchaseDropDownItem>,
    private val onClick: (TMPrePurchaseDropDownItem) -> Unit
) : RecyclerView.Adapter<TMPrePurchaseDropDownItemAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! makes holder creation throw at once if the row layout lacks either view id.
         */
        val flag = view.findViewById<ImageView>(R.id.iv_country_picker)!!
        val name = view.findViewById<TextView>(R.id.tv1)!!
    }

    /**
     * attachToRoot is false because the RecyclerView adds the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.prepurchase_item_drop_down, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.flag.setImageResource(item.icon)
        holder.name.text = item.country
        // Set on every bind, so a recycled row reports its current item rather than the one it
        // first showed.
        holder.itemView.setOnClickListener { onClick(item) }
    }

    override fun getItemCount() = items.size
}
