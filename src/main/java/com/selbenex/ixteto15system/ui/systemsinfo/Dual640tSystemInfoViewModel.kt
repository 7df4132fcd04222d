/*
 * Exposes the isotherm state and thermal palette settings of the first camera control, and runs
 * user actions against it. Every stream starts from `control`, which keeps only emissions of type
 * Dual640tControl. The two navigate methods subscribe on demand, and their subscriptions are kept
 * until onCleared disposes them.
 */
package com.selbenex.ixteto15system.ui.systemsinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.model.sensor.control.Dual640tControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign

class Dual640tSystemInfoViewModel : ViewModel(), Ixteto15Component {

    /**
     * Holds the subscriptions started by the navigate methods, so a pending display-mode or
     * overlay change stops once the ViewModel is cleared.
     */
    private val rxDisposable = CompositeDisposable()

    // Looks up the camera manager in the component scope first, then in the root scope.
    private val control: Observable<Dual640tControl> =
        (scopeHolder.scope.get()?.getOrNull<Ixteto15CameraManager>()
            ?: getKoin().rootScope.getOrNull<Ixteto15CameraManager>())
            ?.getControl(0).orNever().ofType<Dual640tControl>()

    val isIsothermEnabled: LiveData<Boolean> = control.switchMap { it.isIsothermEnabled }.toDistinctLiveData()

    /**
     * Uses the root node when its id is "thermal_palette" and otherwise searches its children.
     * Trees with no such node are filtered out instead of emitting null, so observers keep the
     * last palette found.
     */
    val paletteNode: LiveData<ParentSettingNode> = control.switchMap { control ->
        control.sensorSettingNode.map { node ->
            val paletteNode = node.takeIf { it.id == "thermal_palette" }
                ?: node.getNested("thermal_palette")
            Optional(paletteNode)
        }.filter { it.hasValue() }.map { it.value!! }
    }.toDistinctLiveData()

    override fun onCleared() {
        rxDisposable.dispose()
    }

    // Switches to the thermal display mode first when needed, then enables the isotherm overlay.
    fun navigateIsotherm() {
        // take(1) reads the current mode once, so later mode changes never re-run the overlay
        // steps.
        rxDisposable += control.switchMap { it.displayMode }
            .take(1).flatMapCompletable {
                when (it) {
                    DisplayMode.Thermal -> setIsothermOverlay()
                    else -> setThermalDisplayMode().andThen(setIsothermOverlay())
                }
            }.execute()
    }

    fun navigatePalette() {
        (scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>())
            .setFocus(UiFocus.Right.SensorSettings)
        // If paletteNode has not emitted yet, navigation is skipped, but the focus change above
        // still happens.
        rxDisposable += control.take(1).execute { it.navigateTo(paletteNode.value ?: return@execute) }
    }

    private fun setIsothermOverlay() = control.take(1)
        .flatMapCompletable { it.setThermalOverlay(ThermalOverlay.Isotherm) }

    private fun setThermalDisplayMode() = control.take(1)
        .flatMapCompletable { it.setDisplayMode(DisplayMode.Thermal) }

}
