/*
 * Exposes a Mini4 camera control, found through Koin by index, to a smooth-zoom pillbar UI, and
 * adds auto-tracking on top of it. The control stream is built once, at construction. The tracking
 * state streams switch to each new control that is emitted, and tracking commands act on the first
 * control available. Commands are held in one CompositeDisposable, which is disposed when the view
 * model is cleared.
 */
package com.selbenex.dji5system.ui.sensor.mini4

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.Mini4Control
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class Mini4PillbarViewModel(
    index: Int
) : AbstractSmoothZoomPillbarViewModel(), Dji5Component {

    /**
     * Resolved once, at construction. If both lookups fail, manager is null and the stream comes
     * from orNever instead of getControl; ofType then drops any control that is not a
     * Mini4Control.
     */
    override val control: Observable<Mini4Control> = run {
        val component: DroneComponent = this
        val scope = component.scopeHolder.scope.get() as Scope?
        // Look the camera manager up in the drone scope first, then fall back to the root scope
        val manager = (if (scope != null) {
            try {
                scope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } else null) ?: try {
            component.getKoin().rootScope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        manager?.getControl(index)
            .orNever()
            .ofType(Mini4Control::class.java)
    }
    private val rxDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * These initializers read control, so they must stay below it, because Kotlin runs property
     * initializers in declaration order. switchMap drops the previous control's stream when a new
     * control arrives.
     */
    val isTrackingEnabled: LiveData<Boolean> = control.switchMap { it.isTrackingEnabled }.toDistinctLiveData()
    val isTrackingAvailable: LiveData<Boolean> = control.switchMap { it.isTrackingAvailable }.toDistinctLiveData()

    override fun onCleared() {

        rxDisposable.dispose()
        super.onCleared()
    }

    fun setAutoTracking(enabled: Boolean) {

        // take(1) sends the command to one control only; any command still pending is disposed in
        // onCleared.
        rxDisposable += control.take(1).flatMapCompletable { it.enableTracking(enabled) }.execute()
    }
}
