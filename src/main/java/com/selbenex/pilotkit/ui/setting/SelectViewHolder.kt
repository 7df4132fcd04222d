/*
 * Shows a SelectSettingNode row: its name with an optional icon, and its current value as text
 * with either a local icon or a remote icon loaded through RemoteIconBinder. Tapping the row
 * passes the held node to onNavigateDown. A single Disposable tracks the remote load in flight.
 * bind, rebind and onRecycled each dispose it before they start a new load or clear the icon, so a
 * load from a previous binding does not keep running for a reused view.
 */
package com.selbenex.pilotkit.ui.setting

import coil3.request.Disposable
import com.selbenex.pilotkit.common.extension.context
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemSettingSelectBinding
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.SelectSettingNode
import com.selbenex.pilotkit.model.ui.resource.RemoteIconResource
import com.selbenex.pilotkit.model.ui.resource.type.IconResource
import com.selbenex.pilotkit.ui.AbstractViewHolder
import com.selbenex.pilotkit.common.extension.startDrawable

class SelectViewHolder(
    private val binding: ItemSettingSelectBinding,
    private val onNavigateDown: (ParentSettingNode) -> Unit
) : AbstractViewHolder<SelectSettingNode>(binding) {

    /**
     * Null whenever no remote icon request is pending for this holder.
     */
    private var imageDisposable: Disposable? = null

    init {
        binding.root.onClick {
            onNavigateDown(current)
        }
    }

    override fun bind(value: SelectSettingNode) {
        super.bind(value)

        // Cancels the load from the previous binding before this view is reused.
        imageDisposable?.dispose()
        imageDisposable = null
        binding.nameText.startDrawable = (value.name as? IconResource)?.getIcon(context)
        binding.nameText.text = value.name.getText(context)

        // Text is set from the current value; it is cleared when the value has none.
        binding.valueText.text = value.current?.getText(context)
        // IconResource is checked first, so a value that is both kinds uses its local icon.
        when (val currentValue = value.current) {
            is IconResource -> {
                binding.valueText.startDrawable = currentValue.getIcon(context)
            }

            is RemoteIconResource -> {
                // The old value icon stays until the load's onStart clears it; the icon is
                // requested at 20 dp.
                imageDisposable = RemoteIconBinder.bind(
                    binding.valueText,
                    currentValue.url,
                    20f,
                )
            }

            else -> {
                // This branch also covers a null current value, leaving the value text with no
                // icon.
                binding.valueText.startDrawable = null
            }
        }
    }

    /**
     * Handles the value the same way as bind but leaves the name and its icon untouched.
     */
    override fun rebind(value: SelectSettingNode) {
        super.rebind(value)

        imageDisposable?.dispose()
        imageDisposable = null

        binding.valueText.text = value.current?.getText(context)
        when (val currentValue = value.current) {
            is IconResource -> {
                binding.valueText.startDrawable = currentValue.getIcon(context)
            }

            is RemoteIconResource -> {
                imageDisposable = RemoteIconBinder.bind(
                    binding.valueText,
                    currentValue.url,
                    20f,
                )
            }

            else -> {
                binding.valueText.startDrawable = null
            }
        }
    }

    /**
     * Cancels any pending load and drops the value icon, so a recycled row holds no stale
     * drawable.
     */
    fun onRecycled() {
        imageDisposable?.dispose()
        imageDisposable = null
        binding.valueText.startDrawable = null
    }
}
