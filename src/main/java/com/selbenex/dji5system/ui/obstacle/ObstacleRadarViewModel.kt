/*
 * Exposes obstacle radar state to the UI as LiveData: whether the radar should show, the sector
 * states and the length unit system. Each stream comes from services resolved through Koin while
 * the view model is being built. Lookups try the scope held by scopeHolder first and the root
 * scope after it. resolve throws on failure, while resolveOrNull logs and returns null, so a
 * missing perception manager does not stop construction.
 */
package com.selbenex.dji5system.ui.obstacle

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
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

class ObstacleRadarViewModel : ViewModel(), Dji5Component {

    /**
     * True only when the stored radar setting is on and the primary view source is not Map; for
     * example, enabled true with primary Map gives false. combineLatest emits nothing until both
     * inputs have emitted at least once.
     */
    val isEnabled: LiveData<Boolean> = Observable.combineLatest(
        resolve<GlobalDefault>().obstacleRadarEnabled,
        resolve<ViewSourceService>().viewSourceConfig.map { it.primary != ViewSource.Map },
        BiFunction { enabled: Boolean, sensor: Boolean -> enabled && sensor }
    ).toDistinctLiveData()

    val sectors: LiveData<Map<ObstacleRadarSector, ObstacleRadarSectorState>> =
        resolveOrNull<Dji5PerceptionManager>()?.radarSectors.orNever().toLiveData()
    val unitSystem: LiveData<UnitSystem> = resolve<GlobalDefault>().lengthUnitSystem.toDistinctLiveData()

    // Looks the instance up in the current scope first, then falls back to the root scope.
    private inline fun <reified T : Any> resolve(): T {
        val scope: Scope? = scopeHolder.scope.get()
        // Because get returns a non-null T, the elvis branch runs only when there is no current
        // scope; a failed scoped lookup throws instead of falling back.
        return scope?.get<T>(T::class, null, null)
            ?: getKoin().rootScope.get(T::class, null, null)
    }

    // Like resolve(), but logs a failed lookup and yields null instead of throwing.
    private inline fun <reified T : Any> resolveOrNull(): T? {
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val instance = try {
                scope.get<T>(T::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            if (instance != null) {
                return instance
            }
        }
        // Reached when there is no scope or the scoped lookup failed, so one miss can be logged
        // twice.
        return try {
            getKoin().rootScope.get<T>(T::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

}
