/*
 * Wraps one custom unlock zone as an on/off setting whose toggle locks or unlocks that zone
 * through the fly-zone manager. Its enabled flag, name and id are read from the zone when the node
 * is built. Two nodes count as equal when both their selection flag and id agree.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.koin.get
import com.selbenex.pilotkit.model.setting.type.ToggleSettingNode
import com.selbenex.pilotkit.model.ui.resource.StringResource

import dji.common.flightcontroller.flyzone.CustomUnlockZone

internal class CustomUnlockZonesSettingNode(
    override val isSelected: Boolean,
    private val zone: CustomUnlockZone
) : ToggleSettingNode, DpsComponent {

    override val isEnabled: Boolean = zone.isEnabled
    /**
     * Prefixes the zone id, e.g. a zone with id 7 gives "flyzone_7".
     */
    override val id: String = "flyzone_" + zone.id
    override val name = StringResource(zone.name)

    /**
     * true unlocks and false locks; isSelected is a val, so the shown state changes only when a
     * new node is built.
     */
    override fun apply(value: Boolean) {
        get<DpsFlyZoneManager>().run {
            when (value) {
                true -> unlock(zone).execute()
                false -> lock(zone).execute()
            }
        }
    }

    override fun equals(other: Any?): Boolean {

        return when {
            this === other -> true
            other !is CustomUnlockZonesSettingNode -> false
            isSelected != other.isSelected -> false
            id != other.id -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        // Equal nodes share isSelected and id, so they hash alike; the isSelected term adds 31 *
        // 1231 when true and 31 * 1237 when false.
        return 31 * isSelected.hashCode() + 31 * id.hashCode()
    }
}
