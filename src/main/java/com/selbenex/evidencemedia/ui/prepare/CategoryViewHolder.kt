/*
 * Draws one category row and reports taps with the Category that was bound last.
 */
package com.selbenex.evidencemedia.ui.prepare

import androidx.recyclerview.widget.RecyclerView
import com.selbenex.evidencemedia.databinding.ItemCategoryBinding
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.ui.ViewCategory
import com.selbenex.pilotkit.common.extension.onClick

class CategoryViewHolder(
    private val binding: ItemCategoryBinding,
    private val onSelect: (Category) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    private lateinit var category: ViewCategory

    /**
     * The listener is set once per holder and reads category only when tapped, so after recycling
     * it reports the latest bind; bind must run before any tap, since category is lateinit.
     */
    init {
        binding.root.onClick { onSelect(category.value) }
    }

    fun bind(value: ViewCategory) {
        this.category = value

        // The selected state on the root view lets state-aware backgrounds and colours mark the
        // chosen category.
        binding.root.isSelected = value.isSelected
        binding.root.text = value.value.name
    }
}
