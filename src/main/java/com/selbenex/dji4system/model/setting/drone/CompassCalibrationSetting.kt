/*
 * Supplies the compass calibration entry, building a new action node on each call whatever
 * selection state or parent is passed in.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

internal class CompassCalibrationSetting: Setting {

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? {
        return CompassCalibrationSettingNode()
    }
}
