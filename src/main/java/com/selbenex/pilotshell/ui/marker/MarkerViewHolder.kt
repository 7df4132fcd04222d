/*
 * Binds one marker row: the name text, the image's content description, and an image loaded in the
 * background through the shared loader. The click listener is set up once per holder and reads
 * whichever symbol was bound last.
 */
package com.selbenex.pilotshell.ui.marker

import androidx.recyclerview.widget.RecyclerView
import coil3.ImageLoader
import coil3.request.ImageRequest
import coil3.request.target
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotshell.databinding.ItemMarkerBinding
import com.selbenex.pilotshell.model.marker.ViewSymbol

class MarkerViewHolder(
    private val binding: ItemMarkerBinding,
    private val imageLoader: ImageLoader,
    onSelect: (ViewSymbol) -> Unit,
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * bind must assign this before the row can be clicked.
     */
    private lateinit var symbol: ViewSymbol

    init {
        // The field is read at click time, so a recycled holder reports the symbol from its latest
        // bind.
        binding.root.onClick { onSelect(symbol) }
    }

    fun bind(symbol: ViewSymbol) {
        this.symbol = symbol
        // A base web URL B and an assetUrl of x.png give B/x.png; a null assetUrl leaves imageUrl
        // null.
        val imageUrl = symbol.symbol.assetUrl?.let { "${symbol.pilot.webUrl.value}/$it" }
        binding.nameText.text = symbol.symbol.name
        binding.markerImage.contentDescription = symbol.symbol.description
        binding.markerImage.let {
            // The request is only queued here, so the image shows up after bind has returned.
            imageLoader.enqueue(ImageRequest.Builder(it.context).data(imageUrl).target(it).build())
        }
    }
}
