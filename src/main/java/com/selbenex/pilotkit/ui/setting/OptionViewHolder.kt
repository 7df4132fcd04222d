/*
 * Shows one selectable option row whose label may carry a local or a remotely loaded icon, and
 * applies the option when tapped. bind clears any earlier icon and pending remote load before
 * setting the new ones, while rebind only refreshes the selected state.
 */
package com.selbenex.pilotkit.ui.setting

import coil3.request.Disposable

import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemSettingOptionBinding
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.ui.resource.RemoteIconResource
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.startDrawable

class OptionViewHolder(
    private val binding: ItemSettingOptionBinding,
    private val onNavigateUp: () -> Unit,
) : AbstractViewHolder<OptionSettingNode>(binding) {

    /**
     * Handle to the remote icon load started by the last bind; null when none is pending.
     */
    private var imageDisposable: Disposable? = null

    init {
        // Navigation up runs before the option is applied.
        binding.root.onClick {
            onNavigateUp()
            current.apply()
        }
    }

    override fun bind(value: OptionSettingNode) {
        super.bind(value)

        imageDisposable?.dispose()
        imageDisposable = null

        binding.nameText.isSelected = value.isSelected
        binding.nameText.text = value.name.getText(context)

        // Cleared first so that a recycled row does not keep the icon of its previous option when
        // the new option has none.
        binding.nameText.startDrawable = null
        when (val name = value.name) {
            is IconResource -> binding.nameText.startDrawable = name.getIcon(context)

            is RemoteIconResource -> imageDisposable = RemoteIconBinder.bind(
                binding.nameText,
                name.url,
                20f,
            )

            else -> Unit
        }
    }

    override fun rebind(value: OptionSettingNode) {
        super.rebind(value)

        binding.nameText.isSelected = value.isSelected
    }

    /**
     * Cancels the pending load and drops the icon when the row is recycled.
     */
    fun onRecycled() {
        imageDisposable?.dispose()
        imageDisposable = null
        binding.nameText.startDrawable = null
    }
}
