/*
 * Builds the root node of the drone settings tree from a flat list of settings. Only settings of
 * the nine drone-related types are kept. Each kept setting is turned into a child node that points
 * back at this root, and settings whose conversion gives null are dropped. The root has no parent
 * and is never selected.
 */
package com.selbenex.dji4system.ui.setting.drone

import com.selbenex.dji4system.model.setting.drone.AccessLockerSetting
import com.selbenex.dji4system.model.setting.drone.AviationAlertSetting
import com.selbenex.dji4system.model.setting.drone.ColorFormatSetting
import com.selbenex.dji4system.model.setting.drone.CompassCalibrationSetting
import com.selbenex.dji4system.model.setting.drone.FlyZonesParentSetting
import com.selbenex.dji4system.model.setting.drone.LostSignalSetting
import com.selbenex.dji4system.model.setting.drone.MaxAltitudeSetting
import com.selbenex.dji4system.model.setting.drone.PayloadLimitationSetting
import com.selbenex.dji4system.model.setting.drone.RthAltitudeSetting
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

internal class DroneSettingNode(
    settings: List<Setting>
) : ParentSettingNode {

    override val id: String = "drone"
    override val name: LocalizedResource = LocalizedResource(R.string.drone)
    /**
     * Children keep the order of the incoming list, not the order of the type checks, and settings
     * of any other type are skipped.
     */
    override val children: List<SettingNode> = settings
        .filter {
            it is AccessLockerSetting
                    || it is AviationAlertSetting
                    || it is ColorFormatSetting
                    || it is CompassCalibrationSetting
                    || it is FlyZonesParentSetting
                    || it is LostSignalSetting
                    || it is MaxAltitudeSetting
                    || it is PayloadLimitationSetting
                    || it is RthAltitudeSetting
        }
        .mapNotNull { it.toSettingNode(false, this) }

    override val isSelected: Boolean = false
    override val parent: ParentSettingNode? = null

    /**
     * Id and name are fixed, so equality rests only on the child list, and two roots built from
     * the same settings compare equal; hashCode uses the same list so it stays consistent with
     * equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DroneSettingNode) return false
        return children == other.children
    }

    override fun hashCode(): Int = children.hashCode() * 31

}
