/*
 * Exposes obstacle radar state to the UI as LiveData: whether the radar is shown, per-sector
 * obstacle states from the flight controller, and the length unit system. Each source is resolved
 * through Koin, first from the current drone scope and then from the root scope. All streams are
 * built during construction.
 */
package com.selbenex.dji4system.ui.drone

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.pilotkit.common.Optional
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
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class ObstacleRadarViewModel : ViewModel(), DpsComponent {

    /**
     * Combines the radar setting with the primary view source. For example, the setting is on but
     * the primary view is Map, so the result is false. Repeated equal values are not re-emitted.
     */
    val isEnabled: LiveData<Boolean> =
        Observable.combineLatest(
            this.lookup<GlobalDefault>().obstacleRadarEnabled,
            this.lookup<ViewSourceService>().viewSourceConfig.map { it.primary != ViewSource.Map },
            BiFunction<Boolean, Boolean, Boolean> { enabled, viewSource ->
                enabled && viewSource
            })
            .toDistinctLiveData()

    /**
     * Each emission's flightAssistant is wrapped in Optional and dropped when empty. switchMap
     * then follows only the latest assistant's radarSectors.
     */
    val sectors: LiveData<Map<ObstacleRadarSector, ObstacleRadarSectorState>> =
        this.lookupOrNull<DpsFlightControllerManager>()
            ?.connected
            .orNever()
            .map { Optional(it.flightAssistant) }
            .filter { it.hasValue() }
            .map { it.value!! }
            .switchMap { it.radarSectors }
            .toLiveData()

    val unitSystem: LiveData<UnitSystem> =
        this.lookup<GlobalDefault>().lengthUnitSystem.toDistinctLiveData()

    // Resolves from the current drone scope, falling back to the root scope.
    private inline fun <reified T : Any> lookup(): T {
        // When there is no drone scope, or it yields null, the lookup falls through to the root
        // scope.
        val scope = scopeHolder.scope.get() as Scope?
        return scope?.get<T?>(T::class, null, null)
            ?: getKoin().rootScope.get(T::class, null, null)
    }

    // Like lookup, but logs and yields null when no instance can be created.
    private inline fun <reified T : Any> lookupOrNull(): T? {
        val scope = scopeHolder.scope.get() as Scope?
        if (scope != null) {
            // A failure in the drone scope is logged and treated as absent, so the root scope is
            // still tried.
            val instance = try {
                scope.get<T?>(T::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            if (instance != null) {
                return instance
            }
        }
        // A root-scope failure returns null instead of throwing, so sectors can still be built
        // without a flight controller manager.
        return try {
            getKoin().rootScope.get<T?>(T::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

}
