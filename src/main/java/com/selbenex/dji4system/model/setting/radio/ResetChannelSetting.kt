/*
 * Wraps a DpsRadio as a setting whose node, rebuilt with the given selection flag on each
 * toSettingNode call, offers a reset-channel action; the parent argument is ignored.
 */
package com.selbenex.dji4system.model.setting.radio

import com.selbenex.dji4system.model.radio.DpsRadio
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

class ResetChannelSetting(private val radio: DpsRadio) : Setting {

    override fun destroy() {
        super.destroy()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode = ResetChannelSettingNode(
        isSelected, radio)
}
