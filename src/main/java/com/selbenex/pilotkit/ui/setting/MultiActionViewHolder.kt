/*
 * Binds a setting with several actions: a name, an optional left action button, and one image
 * button per entry in `actions`. Each bind rebuilds the action buttons from scratch and applies
 * the node's enabled state to every control. Each click runs its own action with the view's
 * context.
 */
package com.selbenex.pilotkit.ui.setting

import android.widget.ImageButton
import androidx.core.view.isVisible
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.inflate
import com.selbenex.pilotkit.common.extension.onClick
import com.selbenex.pilotkit.databinding.ItemSettingMultiactionBinding
import com.selbenex.pilotkit.model.setting.type.MultiActionSettingNode
import com.selbenex.pilotkit.ui.AbstractViewHolder

internal class MultiActionViewHolder(
    private val binding: ItemSettingMultiactionBinding
) : AbstractViewHolder<MultiActionSettingNode>(binding) {

    override fun bind(value: MultiActionSettingNode) {
        super.bind(value)

        binding.apply {
            nameText.apply {
                isEnabled = value.isEnabled
                text = value.name.getText(context)
            }

            val leftAction = value.leftAction
            // With no left action the button is hidden. Its old listener stays but cannot be
            // reached.
            leftActionButton.isVisible = leftAction != null
            if (leftAction != null) {
                leftActionButton.apply {
                    isEnabled = value.isEnabled
                    setImageResource(leftAction.icon)
                    onClick {
                        leftAction.action(context)
                    }
                }
            }

            // Recycled holders keep earlier buttons. Without clearing, binding 3 actions and then
            // 2 would leave 5 buttons.
            actionContainer.removeAllViews()

            // The inflated layout's root is cast to ImageButton, so that layout must have an
            // ImageButton as its root.
            value.actions.forEach { functionalAction ->
                actionContainer.inflate(R.layout.item_button_action_setting)
                    .let { it as ImageButton }
                    .apply {
                        // Buttons follow the node's enabled state, the same as the name text and
                        // the left action.
                        isEnabled = value.isEnabled
                        setImageResource(functionalAction.icon)
                        onClick {
                            functionalAction.action(context)
                        }
                    }
                    .also { binding.actionContainer.addView(it) }
            }
        }
    }
}
