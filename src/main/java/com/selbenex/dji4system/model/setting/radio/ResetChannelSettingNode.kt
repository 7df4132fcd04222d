/*
 * Action node in the settings list that resets the radio channel when triggered; it holds only the
 * selection flag and the radio, and is always enabled.
 */
package com.selbenex.dji4system.model.setting.radio

import android.content.Context
import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ActionSettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class ResetChannelSettingNode(override val isSelected: Boolean, private val radio: DpsRadio) :
    ActionSettingNode {

    override val id: String = "reset_channel"
    override val name: LocalizedResource = LocalizedResource(R.string.radio_reset)
    override val action: LocalizedResource = LocalizedResource(R.string.common_reset)
    override val isEnabled = true

    override fun trigger(context: Context) {
        // The Context argument is not used; the reset request is started through the execute
        // extension.
        radio.resetChannel().execute()
    }

    /**
     * Equality ignores the radio, so two nodes with the same isSelected are equal even if they
     * hold different radios.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other as? ResetChannelSettingNode)?.let { isSelected == it.isSelected } ?: false
    }

    /**
     * Matches equals by hashing only isSelected, so true and false give the only two distinct
     * hashes.
     */
    override fun hashCode(): Int = 31 * isSelected.hashCode()
}
