/*
 * Builds the root node of a sensor settings tree for one camera mode, turning each given Setting
 * into a child node that points back to this root, with no parent of its own.
 */
package com.selbenex.pilotkit.model.sensor.control

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

class SensorSettingNode(mode: CameraMode, settings: List<Setting>) : ParentSettingNode {
    override val id: String = "sensor"
    /**
     * The label follows the camera mode: video and photo modes get their own strings, and any
     * other mode falls back to the generic settings label.
     */
    override val name: LocalizedResource = when(mode) {
        CameraMode.RecordVideo -> LocalizedResource(R.string.sensor_video)
        CameraMode.ShootPhoto -> LocalizedResource(R.string.sensor_photo)
        else -> LocalizedResource(R.string.common_settings)
    }
    override val parent: ParentSettingNode? = null
    override val isSelected: Boolean = false
    /**
     * Children are built once at construction with this node passed as their parent; a setting
     * whose conversion yields null is dropped, so the list can be shorter than settings.
     */
    override val children: List<SettingNode> = settings.mapNotNull { it.toSettingNode(false, this) }

    /**
     * Equality compares only label and children, since id, parent and selection are the same
     * constants on every instance; hashCode uses the same two fields, so equal nodes hash alike,
     * e.g. name hash 2 and children hash 3 give 2*31 + 3*31 = 155.
     */
    override fun equals(other: Any?): Boolean = other is SensorSettingNode
            && name == other.name && children == other.children

    override fun hashCode(): Int = name.hashCode() * 31 + children.hashCode() * 31

    override fun getRoot() = super.getRoot()
    override fun getNested(id: String) = super.getNested(id)
}
