/*
 * Turns the current aircraft system's settings stream into a stream of ObstacleSettingNode trees
 * for the settings screen. The aircraft system is resolved through Koin, trying the drone's
 * current scope before the root scope.
 */
package com.selbenex.dji4system.ui.setting.obstacle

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

/**
 * Provides the obstacle settings of the current aircraft as an [ObstacleSettingNode]
 * */
class ObstacleSettingViewModel : AbstractSettingViewModel(
    DpsComponent(),
    settingsObservable()
)

/**
 * Logs and returns null when Koin cannot resolve the system, which lets the caller try the root
 * scope.
 */
private fun Scope.findAircraftSystem(): DpsAircraftSystem? {
    return try {
        get<DpsAircraftSystem>()
    } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for ${DpsAircraftSystem::class.getFullName()}")
        null
    }
}

// Looks in the current scope first and falls back to the root scope
private fun DroneComponent.findAircraftSystem(): DpsAircraftSystem? {
    return scopeHolder.scope.get()
        ?.findAircraftSystem()
        ?: getKoin().rootScope
            .findAircraftSystem()
}

private fun settingsObservable(): Observable<ParentSettingNode> {
    // Resolution happens once, while the view model's constructor arguments are built, and it uses
    // its own DpsComponent instance.
    return DpsComponent().findAircraftSystem()
        ?.settings
        .orNever()
        .map<ParentSettingNode> { settings -> ObstacleSettingNode(settings) }
}
