/*
 * Describes one settings tab per camera, keyed by the camera index, and creates the fragment that
 * shows that camera's sensor settings. The fragment is resolved through Koin and receives the
 * index as its only argument.
 */
package com.selbenex.dji4system.model.setting.sensor

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.ui.setting.sensor.SensorSettingFragment
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.setting.SettingTabPriority
import com.selbenex.pilotkit.model.setting.tab.SettingTab
import com.selbenex.pilotkit.model.ui.resource.StringIconResource

data class SensorSettingTab(
    private val camera: DpsCamera
) : SettingTab, DpsComponent {
    /**
     * Cameras with different indexes get distinct tab ids, for example sensor_0 and sensor_1.
     */
    override val id: String = "sensor_${camera.index}"
    override val name: StringIconResource = StringIconResource(
        R.drawable.ic_sensor_tab,
        camera.shortName
    )
    /**
     * Tabs are ordered by the declaration position of Sensor in SettingTabPriority.
     */
    override val priority: Int = SettingTabPriority.Sensor.ordinal

    override fun createSettingFragment(): Fragment {
        val component: DroneComponent = this
        // Resolve from the drone scope if there is one, otherwise from the root scope
        val fragment = component.scopeHolder.scope.get()
            ?.get<SensorSettingFragment>(SensorSettingFragment::class, null, null)
            ?: component.getKoin().rootScope.get<SensorSettingFragment>(SensorSettingFragment::class, null, null)
        return fragment.apply {
            // Passing the index under the key index is what ties the created fragment to this
            // tab's camera.
            arguments = bundleOf("index" to camera.index)
        }
    }
}
