/*
 * Gives the drone settings screen its view model by passing a DpsComponent and a stream of drone
 * setting roots to the shared setting view model. The stream is built once per view model from the
 * aircraft system. That system is looked up first in the component's held scope and then in the
 * Koin root scope, and each settings list the stream emits becomes a new DroneSettingNode.
 */
package com.selbenex.dji4system.ui.setting.drone

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class DroneSettingViewModel() : AbstractSettingViewModel(
    component = DpsComponent(),
    settingNode = settingsNodes()
) {

    private companion object {

        private fun settingsNodes(): Observable<ParentSettingNode> {
            val koinComponent = DpsComponent()
            val system = koinComponent.scopeHolder.scope.get()?.getAircraftSystem()
                ?: koinComponent.getKoin().rootScope.getAircraftSystem()
            return system?.settings.orNever().map<ParentSettingNode> { DroneSettingNode(it) }
        }

        /**
         * Any exception from Koin resolution is logged and turned into null, so the caller can
         * fall back to the root scope.
         */
        private fun Scope.getAircraftSystem(): DpsAircraftSystem? {
            return try {
                get<DpsAircraftSystem>()
            } catch (exception: Exception) {
                val type = DpsAircraftSystem::class
                KoinApplication.logger.error("Can't get instance for ${type.getFullName()}")
                null
            }
        }
    }
}
