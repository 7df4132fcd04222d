/*
 * Builds the LiveData an obstacle radar view observes: whether the radar should show, the state of
 * each radar sector, and the length unit system. Every dependency is looked up once in init, first
 * in the scope held by scopeHolder and then in the Koin root scope. isEnabled combines a stored
 * setting with the current view source. Sectors follow whichever flight controller the manager's
 * connected stream emits, so a newly connected controller replaces the previous radar feed.
 */
package com.selbenex.ixteto15system.ui.obstacle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ObstacleRadarCapable
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class ObstacleRadarViewModel : ViewModel(), Ixteto15Component {
    /**
     * Feeds sectors only; it is built from the manager's connected stream, or from orNever() on
     * null when neither scope provides a manager.
     */
    private val flightController: Observable<out Ixteto15FlightController>

    /**
     * True only when the obstacleRadarEnabled setting is on and the primary view source is not
     * Map.
     */
    val isEnabled: LiveData<Boolean>

    val sectors: LiveData<Map<ObstacleRadarSector, ObstacleRadarSectorState>>

    val unitSystem: LiveData<UnitSystem>

    init {
        // Drone scope first, root scope as fallback; a failed lookup is logged and yields null
        val manager = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<Ixteto15FlightControllerManager>(Ixteto15FlightControllerManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Ixteto15FlightControllerManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Ixteto15FlightControllerManager>(Ixteto15FlightControllerManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Ixteto15FlightControllerManager::class.getFullName()}")
            null
        }
        // Safe call plus orNever keeps this val assigned even when both lookups above failed and
        // only logged an error.
        flightController = manager?.connected.orNever()

        // Unlike the manager lookup, this GlobalDefault lookup has no try/catch, so a failure in
        // the root scope propagates out of init.
        val obstacleRadarEnabled = (scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null))
            .obstacleRadarEnabled

        val viewSource = (scopeHolder.scope.get()?.get<ViewSourceService>(ViewSourceService::class, null, null)
            ?: getKoin().rootScope.get<ViewSourceService>(ViewSourceService::class, null, null))
            .viewSourceConfig
            .map { it.primary != ViewSource.Map }

        // combineLatest emits only after both sources have emitted once; e.g. setting true with
        // primary Map gives false, and toDistinctLiveData drops repeats of the same value.
        isEnabled = Observable.combineLatest(obstacleRadarEnabled,
            viewSource,
            BiFunction { obstacleRadarEnabled: Boolean, viewSource: Boolean ->
                obstacleRadarEnabled && viewSource
            }).toDistinctLiveData()

        // switchMap drops the old controller's radarSectors when a new controller arrives; the
        // cast throws ClassCastException for a controller that is not ObstacleRadarCapable.
        sectors = flightController.switchMap { flightController ->
            @Suppress("USELESS_CAST")
            (flightController as ObstacleRadarCapable).radarSectors
        }.toLiveData()

        // Repeats the GlobalDefault lookup done for isEnabled, this time for lengthUnitSystem,
        // with repeated values removed.
        unitSystem = (scopeHolder.scope.get()?.get<GlobalDefault>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null))
            .lengthUnitSystem
            .toDistinctLiveData()
    }
}
