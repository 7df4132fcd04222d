/*
 * Builds the three LiveData streams an obstacle radar view observes, all wired once in the
 * constructor from services resolved through Koin. Each service is first requested from the scope
 * held by scopeHolder, and the root scope is used when that scope is absent or yields null.
 * isEnabled joins a stored radar setting with the current primary view source. sectors follows the
 * perception manager when one is found, and unitSystem mirrors the stored length unit system.
 */
package com.selbenex.ixteto20system.ui.obstacle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20PerceptionManager
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.GlobalDefault
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class ObstacleRadarViewModel : ViewModel(), Ixteto20Component {
    val isEnabled: LiveData<Boolean>
    val sectors: LiveData<Map<ObstacleRadarSector, ObstacleRadarSectorState>>
    val unitSystem: LiveData<UnitSystem>

    init {
        // Dependencies are looked up in the current drone scope first, then in the root scope
        val globalDefault = scopeHolder.scope.get()?.get<GlobalDefault?>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        val viewSourceService = scopeHolder.scope.get()?.get<ViewSourceService?>(ViewSourceService::class, null, null)
            ?: getKoin().rootScope.get<ViewSourceService>(ViewSourceService::class, null, null)
        // isEnabled is true only when the radar setting is on and the primary view source is not
        // Map, so a true setting with a Map primary gives false. combineLatest emits nothing until
        // both sources have emitted at least once.
        isEnabled = Observable.combineLatest(
            globalDefault.obstacleRadarEnabled,
            viewSourceService.viewSourceConfig.map { config -> config.primary != ViewSource.Map },
            BiFunction<Boolean, Boolean, Boolean> { enabled, sensor -> enabled && sensor }
        ).toDistinctLiveData()

        // The perception manager is optional; a failed lookup is logged and yields null
        val perception = scopeHolder.scope.get()?.let { scope ->
            try {
                // The exception is caught so that a missing perception binding does not abort the
                // view model's construction.
                scope.get<Ixteto20PerceptionManager?>(Ixteto20PerceptionManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Ixteto20PerceptionManager::class.getFullName())
                null
            }
        } ?: try {
            // The root scope is tried when scopeHolder has no scope, or when the scoped lookup
            // returned null or threw.
            getKoin().rootScope.get<Ixteto20PerceptionManager?>(Ixteto20PerceptionManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + Ixteto20PerceptionManager::class.getFullName())
            null
        }
        // When no perception manager was found, orNever turns the null stream into a non-null
        // Observable, so sectors is still always assigned.
        sectors = perception?.radarSectors
            .orNever()
            .toLiveData()

        // GlobalDefault is resolved again here with the same scope-then-root rule used above.
        val unitDefault = scopeHolder.scope.get()?.get<GlobalDefault?>(GlobalDefault::class, null, null)
            ?: getKoin().rootScope.get<GlobalDefault>(GlobalDefault::class, null, null)
        unitSystem = unitDefault.lengthUnitSystem.toDistinctLiveData()
    }
}
