/*
 * Supplies the zoom pillbar with the SmoothZoomControl of the camera at the given index, and adds
 * display-mode reading and setting on top of it. The control comes from a camera manager found in
 * the current Koin scope or, failing that, the root scope. Display-mode calls act only on controls
 * that also implement DisplayModeControl, and their subscriptions last until onCleared.
 */
package com.selbenex.dji5system.ui.sensor.rangefinder

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

open class RangefinderPillbarViewModel(
    index: Int
): AbstractSmoothZoomPillbarViewModel(), Dji5Component
{
    override val control: Observable<out SmoothZoomControl> = run {
        // Look up the camera manager in the current scope first, then fall back to the root scope
        val scope = scopeHolder.scope.get() as Scope?
        var manager: Dji5CameraManager? = null
        if (scope != null) {
            // A failing lookup is logged and turned into null, so the root-scope lookup below
            // still runs.
            manager = try {
                scope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Dji5CameraManager::class.getFullName())
                null
            }
        }
        // Reached both when there is no current scope and when the scoped lookup failed.
        if (manager == null) {
            val rootScope = getKoin().rootScope
            manager = try {
                rootScope.get<Dji5CameraManager>(Dji5CameraManager::class, null, null)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Dji5CameraManager::class.getFullName())
                null
            }
        }
        // ofType drops any emitted control that isn't a SmoothZoomControl.
        manager?.getControl(index).orNever().ofType(SmoothZoomControl::class.java)
    }

    // Lazy, so the chain is built only on first use, after control is set.
    private val displayModeControl: Observable<DisplayModeControl> by lazy { control.ofType(DisplayModeControl::class.java) }
    // switchMap follows only the newest control's displayMode stream, and the distinct conversion
    // keeps repeated equal modes from reaching observers.
    val displayMode: LiveData<DisplayMode> by lazy { displayModeControl.switchMap { it.displayMode }.toDistinctLiveData() }

    private val rxDisposable = CompositeDisposable()

    // Disposing first stops pending display-mode writes before the base class clears.
    override fun onCleared() {
        rxDisposable.dispose()
        super.onCleared()
    }

    fun setDisplayMode(
        mode: DisplayMode
    )
    {
        // take(1) applies the mode to one control and then completes; if no DisplayModeControl
        // ever arrives, the subscription stays pending until onCleared.
        rxDisposable += displayModeControl.take(1).flatMapCompletable {
            it.setDisplayMode(mode)
        }.execute()
    }
}
