/*
 * Builds the tap overlay for the camera at the given index by handing TapOverlayComponent a
 * tap-control stream and the current-sensor stream. The tap control comes from a camera manager
 * looked up in the current Koin scope, then the root scope; the sensor stream comes from a
 * ViewSourceService found the same way. All wiring runs in init, and the component shares the view
 * model's CompositeDisposable, so onCleared ends what it subscribes.
 */
package com.selbenex.dji5system.ui.sensor.tap

import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlay
import com.selbenex.pilotkit.ui.sensor.tap.TapOverlayComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class TapOverlayViewModel(
    index: Int
): ViewModel(), Dji5Component, TapOverlay
{
    private val rxDisposable = CompositeDisposable()
    // Set once in init; there is no other assignment.
    override val tapOverlay: TapOverlayComponent

    init {
        // Look up the camera manager in the current scope first, then fall back to the root scope
        val scope = scopeHolder.scope.get() as Scope?
        var manager: Dji5CameraManager? = null
        if (scope != null) {
            // Lookup errors are logged and become null, so the root scope can still be tried.
            manager = try {
                scope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Dji5CameraManager::class.getFullName())
                null
            }
        }
        if (manager == null) {
            val rootScope = getKoin().rootScope
            manager = try {
                rootScope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Dji5CameraManager::class.getFullName())
                null
            }
        }
        // Only emitted controls that implement TapControl reach the component.
        val tapControl = manager?.getControl(index).orNever().ofType(TapControl::class.java)
        val sensorScope = scopeHolder.scope.get() as Scope?
        val viewSourceService = sensorScope?.get<ViewSourceService?>(ViewSourceService::class, null, null)
            ?: getKoin().rootScope.get<ViewSourceService>(ViewSourceService::class, null, null)
        val currentSensor: Observable<Optional<Sensor>> = viewSourceService.currentSensor
        tapOverlay = TapOverlayComponent(
            rxDisposable,
            tapControl,
            currentSensor
        )
    }

    override fun onCleared() {
        rxDisposable.dispose()
    }
}
