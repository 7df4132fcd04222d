/*
 * Exposes a dual camera's thermal overlay to the UI. The control stream resolves the
 * Ixteto15CameraManager through Koin, takes control 0 from it and keeps only DualControl
 * emissions. The thermalOverlay stream follows each such control's overlay and publishes it as
 * distinct LiveData.
 */
package com.selbenex.ixteto15system.ui.sensor.dual

import androidx.lifecycle.LiveData
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.control.DualControl
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.ui.sensor.thermal.AbstractParallaxOverlayViewModel
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class DualOverlayViewModel : AbstractParallaxOverlayViewModel(), Ixteto15Component {

    /**
     * Built once at construction, where run lets the body treat this view model as a
     * DroneComponent.
     */
    override val control: Observable<DualControl> = run {
        val component: DroneComponent = this

        // Logs and returns null instead of throwing when a scope cannot supply the manager, so the
        // root-scope lookup can still be tried.
        fun resolve(from: Scope): Ixteto15CameraManager? = try {
            from.get<Ixteto15CameraManager>(Ixteto15CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + Ixteto15CameraManager::class.getFullName())
            null
        }

        // Look in the component's own scope first, then fall back to the root scope
        val scope = component.scopeHolder.scope.get()
        val manager = scope?.let { resolve(it) } ?: resolve(component.getKoin().rootScope)

        manager?.getControl(0)
            .orNever()
            .ofType(DualControl::class.java)
    }

    /**
     * switchMap drops the previous control's overlay subscription whenever a new DualControl
     * arrives.
     */
    val thermalOverlay: LiveData<ThermalOverlay> = control.switchMap { it.thermalOverlay }
        .toDistinctLiveData()

}
