/*
 * Gives the Max4t pillbar two streams: the camera's control 0 filtered to Max4tControl, and a
 * thermal-enabled flag read from the flight controller's warning atoms. Each manager is looked up
 * in the current drone scope. If that scope is absent or the lookup throws, the root scope is
 * tried instead, and failures are logged rather than rethrown.
 */
package com.selbenex.ixteto20system.ui.sensor.max

import androidx.lifecycle.LiveData
import com.selbenex.ixteto20system.common.extension.isThermalEnabled
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.model.sensor.control.Max4tControl
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class Max4tPillbarViewModel :
        AbstractMaxPillbarViewModel() {

    override val control: Observable<Max4tControl>

    /**
     * Follows the connected flight controller; its value comes from isThermalEnabled on that
     * controller's latest warning atoms.
     */
    val isThermalEnabled: LiveData<Boolean>

    init {
        // The cast throws ClassCastException unless this view model also implements
        // DroneComponent.
        val component = this as DroneComponent
        // Resolve from the current drone scope first, then fall back to the root scope
        val scope: Scope? = component.scopeHolder.scope.get()
        var cameraManager: Ixteto20CameraManager? = null
        if (scope != null) {
            cameraManager = try {
                scope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        if (cameraManager == null) {
            val rootScope = component.getKoin().rootScope
            cameraManager = try {
                rootScope.get<Ixteto20CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20CameraManager::class.getFullName()}")
                null
            }
        }
        // With no camera manager found, orNever is called on null; otherwise ofType keeps only
        // Max4tControl emissions.
        control = cameraManager
                ?.getControl(0)
                .orNever()
                .ofType<Max4tControl>()

        // The scope is read again here rather than reused from the camera lookup, so this lookup
        // sees whatever scope is current at this point.
        val flightControllerScope: Scope? = component.scopeHolder.scope.get()
        var flightControllerManager: Ixteto20FlightControllerManager? = null
        if (flightControllerScope != null) {
            flightControllerManager = try {
                flightControllerScope.get<Ixteto20FlightControllerManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20FlightControllerManager::class.getFullName()}")
                null
            }
        }
        // Reached when there is no current scope or when its lookup threw, for example because it
        // had no flight controller definition.
        if (flightControllerManager == null) {
            val rootScope = component.getKoin().rootScope
            flightControllerManager = try {
                rootScope.get<Ixteto20FlightControllerManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto20FlightControllerManager::class.getFullName()}")
                null
            }
        }
        // switchMap unsubscribes from the previous controller's warningAtoms whenever connected
        // emits a new controller, so the flag only reflects the latest connection.
        isThermalEnabled = flightControllerManager
                ?.connected
                .orNever()
                .switchMap { controller -> controller.warningAtoms }
                .map { atoms -> atoms.isThermalEnabled() }
                .toDistinctLiveData()
    }
}
