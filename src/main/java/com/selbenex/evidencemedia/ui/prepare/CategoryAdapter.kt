/*
 * Shows a list of ViewCategory rows, each drawn by CategoryViewHolder, and passes the tapped
 * Category to onSelect. Lists submitted to the adapter are diffed with ItemCallback, so only rows
 * that changed are rebound.
 */
package com.selbenex.evidencemedia.ui.prepare

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.selbenex.evidencemedia.R
import com.selbenex.evidencemedia.databinding.ItemCategoryBinding
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.ui.ViewCategory
import com.selbenex.pilotkit.common.extension.inflate

class CategoryAdapter(
    private val onSelect: (Category) -> Unit
) : ListAdapter<ViewCategory, CategoryViewHolder>(ItemCallback) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CategoryViewHolder(
        binding = ItemCategoryBinding.bind(parent.inflate(R.layout.item_category)),
        onSelect = onSelect
    )

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) =
        holder.bind(getItem(position))

    /**
     * Rows are matched by their wrapped Category value. A row whose selection flag changed is the
     * same item with changed contents, so it is rebound in place instead of being removed and
     * inserted.
     */
    companion object ItemCallback : DiffUtil.ItemCallback<ViewCategory>() {
        override fun areItemsTheSame(first: ViewCategory, second: ViewCategory) =
            (first.value == second.value)

        override fun areContentsTheSame(first: ViewCategory, second: ViewCategory) =
            (first == second)
    }
}
