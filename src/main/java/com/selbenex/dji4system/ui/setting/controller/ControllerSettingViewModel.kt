/*
 * Feeds the controller settings screen with a new ControllerSettingNode for every settings list
 * the aircraft system emits.
 */
package com.selbenex.dji4system.ui.setting.controller

import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel
import kotlin.reflect.KClass
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class ControllerSettingViewModel : AbstractSettingViewModel(DpsComponent(), aircraftSettingsObservable()) {

}

// Looked up in the current drone scope first, then in the root scope
private fun aircraftSettingsObservable() = DpsComponent().let { component ->
    val system = component.scopeHolder.scope.get()?.getOrLog(DpsAircraftSystem::class)
        ?: component.getKoin().rootScope.getOrLog(DpsAircraftSystem::class)
    // If neither scope holds an aircraft system, system is null and orNever supplies the stream;
    // each emitted list becomes a new node.
    system?.settings.orNever()
        .map<ParentSettingNode>(::ControllerSettingNode)
}

/**
 * Same as the battery view model's helper: a failed Koin lookup is logged and becomes null, so the
 * caller can try the root scope.
 */
private fun <T : Any> Scope.getOrLog(clazz: KClass<T>): T? = try {
    get<T>(clazz, null, null)
} catch (e: Exception) {
    KoinApplication.logger.error("Can't get instance for ${clazz.getFullName()}")
    null
}
