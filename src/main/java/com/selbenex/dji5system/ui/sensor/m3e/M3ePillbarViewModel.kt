/*
 * Exposes a camera's display mode and the auto-tracking state as LiveData for a zoom pillbar, and
 * forwards user changes back to the hardware. The constructor resolves a camera manager and a
 * sensor manager from Koin, preferring the scope held by scopeHolder over the root scope. It then
 * builds two streams: the M3eControl for the given index and the current AutoTracking. The
 * LiveData fields and both setters read from these streams, and each setter subscription is kept
 * in rxDisposable until onCleared disposes it.
 */
package com.selbenex.dji5system.ui.sensor.m3e

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.M3eControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/** View model for zoom pillbar with display mode and auto-tracking controls. */
class M3ePillbarViewModel(index: Int) :
    AbstractSmoothZoomPillbarViewModel(), Dji5Component {

    /** [M3eControl] dispatching events. */
    override val control: Observable<M3eControl>

    /** Observable emitting the current [AutoTracking] object available. */
    private val autoTracking: Observable<Optional<AutoTracking>>

    /** LiveData dispatching the current display mode of the camera. */
    val displayMode: LiveData<DisplayMode>

    /** LiveData dispatching whether auto-tracking is enabled. */
    val isTrackingEnabled: LiveData<Optional<Boolean>>

    /** [CompositeDisposable] collecting the rx events launched by the view model. */
    private val rxDisposable = CompositeDisposable()

    init {
        // Pick the camera manager from the current scope, falling back on the root scope.
        val cameraScope: Scope? = scopeHolder.scope.get()
        // A lookup failure in either scope is logged and turned into null rather than thrown, so a
        // missing camera manager just leaves manager null.
        val manager: Dji5CameraManager? = cameraScope?.let { scope ->
            try {
                scope.get<Dji5CameraManager?>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Dji5CameraManager?>(Dji5CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        // Only control events of type M3eControl pass; other control types from the same index are
        // dropped.
        control = manager?.getControl(index)
            .orNever()
            .ofType(M3eControl::class.java)

        // Select the correct auto-tracking.
        val sensorScope: Scope? = scopeHolder.scope.get()
        // Unlike the camera lookup, this has no try/catch, so a failed root-scope lookup is thrown
        // out of the constructor.
        val sensorManager: SensorManager =
            sensorScope?.get<SensorManager?>(SensorManager::class, null, null)
                ?: getKoin().rootScope.get<SensorManager>(SensorManager::class, null, null)
        // The choice is redone on each connect or disconnect event, so it follows sensors as they
        // come and go.
        autoTracking = Observable.merge(
            sensorManager.connected,
            sensorManager.disconnected
        ).map {
            // Components are scanned in order and the first non-null autoTracking wins. With
            // sensors [A: none, B: X, C: Y] the result is X, and with none found an empty Optional
            // is emitted.
            var currentAutoTracking: AutoTracking? = null
            for (sensor in sensorManager.components) {
                currentAutoTracking = sensor.videoControl.autoTracking
                if (currentAutoTracking != null) break
            }
            Optional(currentAutoTracking)
        }
            .orNever()

        // Load values.
        displayMode = control.switchMap { it.displayMode }.toDistinctLiveData()
        // switchMap drops the previous instance's tracking stream whenever a different
        // AutoTracking is picked.
        isTrackingEnabled = autoTracking
            .switchMap { it.value?.isTrackingEnabled.orNull() }
            .toDistinctLiveData()
    }

    /**
     * Disposing first cancels any setter still in flight before the base class cleans up.
     */
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    /** Set the auto-tracking state. */
    fun setAutoTracking(enabled: Boolean) {
        // take(1) acts on a single AutoTracking value and then ends, so repeated calls do not pile
        // up live subscriptions.
        rxDisposable += autoTracking
            .take(1)
            .flatMapCompletable { (autoTracking) ->
                autoTracking?.enableTracking(enabled)
                    .orComplete()
            }
            .execute()
    }

    /** Set the display mode of the camera to [mode]. */
    fun setDisplayMode(mode: DisplayMode) {
        // As with auto-tracking, only the first control emitted receives the new mode.
        rxDisposable += control.take(1)
            .flatMapCompletable { it.setDisplayMode(mode) }
            .execute()
    }
}
