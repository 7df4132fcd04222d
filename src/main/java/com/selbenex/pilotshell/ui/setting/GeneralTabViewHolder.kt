/*
 * Shows one settings tab in a list row as an icon alone, as text with an icon below it, or as
 * plain text, and marks the row selected from the tab's flag. Since rows are recycled, each
 * display path resets every view property that the other paths change.
 */
package com.selbenex.pilotshell.ui.setting

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.common.extension.resources
import com.selbenex.pilotkit.common.extension.bottomDrawable
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.databinding.ItemGeneralTabBinding
import com.selbenex.pilotshell.model.setting.GeneralTab

class GeneralTabViewHolder(
    private val binding: ItemGeneralTabBinding,
    onSelect: (GeneralTab) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set by bind; a click before the first bind would throw, because this is still uninitialized.
     */
    private lateinit var tab: GeneralTab

    private val iconPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.setting_icon)
    }

    private val textPadding by lazy {
        resources.getDimensionPixelSize(R.dimen.setting_text)
    }

    init {
        // Registered once per holder, it reads the tab field at click time, so a recycled row
        // reports the tab it was last bound to.
        binding.root.onClick { onSelect(tab) }
    }

    fun bind(tab: GeneralTab) {
        this.tab = tab

        itemView.isSelected = tab.isSelected
        tab.settingTab.name.run {
            when {
                // The smart cast picks the IconResource overload of setText here, while the else
                // branch gets the plain Resource overload.
                this is IconResource -> {
                    if (this.iconOnly) setIcon(this) else setText(this)
                }

                else -> setText(this)
            }
        }
    }

    private fun setIcon(name: IconResource) {
        binding.tabImage.contentDescription = name.getText(context)
        binding.tabImage.visibility = View.VISIBLE
        binding.tabImage.setImageDrawable(name.getIcon(context))
        binding.tabText.bottomDrawable = null
        binding.tabText.text = null
        binding.tabText.setPadding(0, textPadding, 0, textPadding)
    }

    private fun setText(name: IconResource) {
        binding.tabImage.visibility = View.GONE
        binding.tabText.bottomDrawable = name.getIcon(context)
        binding.tabText.text = name.getText(context)
        // Rows with an icon below the text use the icon padding, and every other case uses the
        // text padding.
        binding.tabText.setPadding(0, iconPadding, 0, iconPadding)
    }

    private fun setText(name: Resource) {
        binding.tabImage.visibility = View.GONE
        binding.tabText.bottomDrawable = null
        binding.tabText.text = name.getText(context)
        binding.tabText.setPadding(0, textPadding, 0, textPadding)
    }
}
