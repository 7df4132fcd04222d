/*
 * Feeds the sensor settings view model setting nodes from control 0 of a Koin-resolved camera
 * manager, looked up in the drone scope before the root scope; a null stream goes through orNever.
 */
package com.selbenex.ixteto15system.ui.setting

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.ui.setting.AbstractSettingViewModel

import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class SensorSettingViewModel : AbstractSettingViewModel(
    Ixteto15Component(),
    sensorObservable(findCameraManager(Ixteto15Component())).orNever()
)

// Looks in the drone scope first and falls back to the root scope when nothing is found there.
private fun findCameraManager(drone: DroneComponent): Ixteto15CameraManager? {
    /**
     * A failed lookup in the drone scope also returns null, so the root scope is still tried.
     */
    return drone.scopeHolder.scope.get()?.let { scope -> getCameraManager(scope) }
        ?: getCameraManager(drone.getKoin().rootScope)
}

private fun getCameraManager(scope: Scope): Ixteto15CameraManager? {
    // Any lookup exception is logged and turned into null so that callers can chain with ?: and ?.
    return try {
        scope.get<Ixteto15CameraManager>(Ixteto15CameraManager::class, null, null)
    } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for ${Ixteto15CameraManager::class.getFullName()}")
        null
    }
}

private fun sensorObservable(manager: Ixteto15CameraManager?): Observable<ParentSettingNode>? {
    // switchMap drops the previous control's node stream each time control 0 emits a new Control.
    return manager?.getControl(0)?.switchMap { control: Control -> control.appSettingNode }
}
