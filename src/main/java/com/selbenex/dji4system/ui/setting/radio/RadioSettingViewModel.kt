/*
 * Supplies the radio settings screen with its node by resolving the aircraft system from Koin and
 * wrapping its settings in a RadioSettingNode.
 */
package com.selbenex.dji4system.ui.setting.radio

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

import org.koin.core.KoinApplication
import org.koin.ext.getFullName

internal class RadioSettingViewModel : AbstractSettingViewModel(
    DpsComponent(),
    run {
        val droneComponent: DroneComponent = DpsComponent()
        // Look in the current drone scope first, then fall back to the root scope
        val system = droneComponent.scopeHolder.scope.get()?.let { scope ->
            try {
                // A failed lookup is logged and yields null, so the elvis branch below retries in
                // the root scope.
                scope.get<DpsAircraftSystem>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + DpsAircraftSystem::class.getFullName())
                null
            }
        } ?: try {
            droneComponent.getKoin().rootScope.get<DpsAircraftSystem>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + DpsAircraftSystem::class.getFullName())
            null
        }
        /**
         * Each settings value that comes through here is rebuilt into a fresh RadioSettingNode by
         * the map below.
         */
        system?.settings.orNever()
    }.map { RadioSettingNode(it) }
)
