/*
 * A mutable holder for the pilot name and the unlock zones. Each toSettingNode call copies the
 * current values into a new node, whose children are fixed at that moment.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import dji.common.flightcontroller.flyzone.CustomUnlockZone

class FlyZonesParentSetting : Setting {

    var pilotName: String? = null
    var zones: List<CustomUnlockZone> = emptyList()

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode {
        return FlyZonesParentNode(isSelected, parent, pilotName, zones)
    }
}
