/*
 * Holds the return-to-home altitude read from the flight controller and turns it into a range
 * setting node that writes changes back. The height is read once at construction, and until it
 * arrives no node is produced. Applying a value sends it to the controller and caches it only on
 * success. On failure, the aircraft system re-emits its settings.
 */
package com.selbenex.dji4system.model.setting.drone

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.model.setting.type.Setting
import com.selbenex.pilotkit.model.setting.type.SettingNode

class RthAltitudeSetting(private val flightController: DpsFlightController): DpsComponent, Setting {
    /**
     * -1 marks the height as not yet loaded; toSettingNode checks for it.
     */
    private var altitude: Int = -1

    // On a failed write, re-emit the settings so the shown value is restored
    private val reset: (Throwable) -> Unit = { _ ->
        (scopeHolder.scope.get()?.get<DpsAircraftSystem>()
            ?: getKoin().rootScope.get<DpsAircraftSystem>()).reemitSettings()
    }

    init {
        flightController.goHomeHeight.execute {
            altitude = it
        }
    }

    override fun destroy() {
        super.destroy()
    }

    override fun toSettingNode(isSelected: Boolean, parent: ParentSettingNode?): SettingNode? = if (altitude != -1) {
        RthAltitudeSettingNode(isSelected, altitude, this::apply)
    } else null

    private fun apply(value: Int) {
        flightController.setGoHomeHeight(value).execute(reset) {
            altitude = value
        }
    }
}
