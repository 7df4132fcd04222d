/*
 * Shows marker symbols in a RecyclerView, kept in name order by a SortedList. The list's callback
 * both orders the items and sends change notifications back to this adapter. Each call to
 * submitList replaces the whole contents. Rows are bound by MarkerViewHolder, which is given the
 * shared image loader and the selection callback.
 */
package com.selbenex.pilotshell.ui.marker

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import coil3.ImageLoader
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemMarkerBinding
import com.selbenex.pilotshell.model.marker.ViewSymbol

class MarkerAdapter(
    private val imageLoader: ImageLoader,
    private val onSelect: (ViewSymbol) -> Unit,
) : RecyclerView.Adapter<MarkerViewHolder>() {

    /**
     * Both getItemCount and onBindViewHolder read this list, so adapter positions always follow
     * the sorted order.
     */
    private val sortedSymbols = SortedList(ViewSymbol::class.java, MarkerItemCallback())

    override fun getItemCount() = sortedSymbols.size()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MarkerViewHolder(
            ItemMarkerBinding.bind(parent.inflate(R.layout.item_marker)),
            imageLoader, onSelect,
        )

    override fun onBindViewHolder(holder: MarkerViewHolder, position: Int) =
        holder.bind(sortedSymbols[position])

    fun submitList(symbols: List<ViewSymbol>) {
        // replaceAll matches old and new items through the callback below, so only inserted,
        // removed or changed rows are notified.
        sortedSymbols.replaceAll(symbols)
    }

    private inner class MarkerItemCallback : SortedListAdapterCallback<ViewSymbol>(this@MarkerAdapter) {

        // Symbols without a name are ordered before named ones
        override fun compare(item1: ViewSymbol, item2: ViewSymbol): Int =
            when {
                // Named symbols compare with String.compareTo, which is case-sensitive, so "Zulu"
                // sorts before "alpha" because 'Z' is 90 and 'a' is 97.
                item1.symbol.name != null && item2.symbol.name != null -> item1.symbol.name!!.compareTo(item2.symbol.name!!)
                item1.symbol.name != null -> 1
                item2.symbol.name != null -> -1
                else -> 0
            }

        /**
         * A row with the same id is rebound only when ViewSymbol equality reports a difference.
         */
        override fun areContentsTheSame(item1: ViewSymbol, item2: ViewSymbol): Boolean =
            item1 == item2

        /**
         * Identity is the symbol id, so a new ViewSymbol with a known id is treated as an update
         * to the existing row, not as a new row.
         */
        override fun areItemsTheSame(item1: ViewSymbol, item2: ViewSymbol): Boolean =
            item1.symbol.id == item2.symbol.id
    }
}
