/*
 * Creates the LED settings view model by passing the shared settings base a stream of LED setting
 * trees. The aircraft system is looked up through Koin, first in the drone scope and then in the
 * root scope. Every settings list that system emits is wrapped in a new LedSettingNode.
 */
package com.selbenex.dji4system.ui.setting.led

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class LedSettingViewModel : AbstractSettingViewModel(
    DpsComponent(),
    DpsComponent().systemSettings
) {
    companion object {

        // Looks up the aircraft system in the drone scope first, then falls back to the root scope.
        private val DroneComponent.systemSettings: Observable<ParentSettingNode>
            get() {
                // The holder may hold no scope, in which case the lookup goes straight to the root
                // scope.
                val scope: Scope? = scopeHolder.scope.get()
                val system: DpsAircraftSystem? = scope?.let {
                    try {
                        it.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                    } catch (e: Exception) {
                        KoinApplication.logger.error("Can't get instance for " + DpsAircraftSystem::class.getFullName())
                        null
                    }
                } ?: try {
                    getKoin().rootScope.get<DpsAircraftSystem>(DpsAircraftSystem::class, null, null)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + DpsAircraftSystem::class.getFullName())
                    null
                }
                // orNever stands in for a null settings stream so that map always has an
                // observable to work on.
                return system?.settings
                    .orNever()
                    .map<ParentSettingNode> { LedSettingNode(it) }
            }
    }
}
