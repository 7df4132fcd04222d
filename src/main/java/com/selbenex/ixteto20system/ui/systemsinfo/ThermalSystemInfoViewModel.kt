/*
 * Exposes thermal camera state to a UI page and runs two navigation actions. Camera control 0 is
 * narrowed by type into per-capability streams that feed LiveData for isotherm state and the
 * palette setting node, while thermal availability comes from the flight controller's warning
 * atoms. Both navigate actions take one emission, run once, and keep their subscriptions in a
 * shared CompositeDisposable that onCleared disposes.
 */
package com.selbenex.ixteto20system.ui.systemsinfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.common.extension.isThermalEnabled
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * ViewModel for the thermal system info page.
 */
class ThermalSystemInfoViewModel : ViewModel(), Ixteto20Component {
    // Looks up the camera manager in the current scope first, then in the root scope.
    private val control: Observable<out Control> =
        (scopeHolder.scope.get()?.getOrNull<Ixteto20CameraManager>()
            ?: getKoin().rootScope.getOrNull<Ixteto20CameraManager>())?.getControl(0).orNever()
    /**
     * ofType passes only controls implementing the given interface, so one control can feed
     * several of these streams.
     */
    private val displayModeControl = control.ofType(DisplayModeControl::class.java)
    private val hostControl = control.ofType(HostControl::class.java)
    private val isothermControl = control.ofType(IsothermControl::class.java)
    private val thermalOverlayControl = control.ofType(ThermalOverlayControl::class.java)

    /**
     * Holds the subscriptions started by navigateIsotherm and navigatePalette until onCleared.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * switchMap drops the previous control's isotherm stream whenever a new control is emitted.
     */
    val isIsothermEnabled: LiveData<Boolean> = isothermControl
        .switchMap { it.isIsothermEnabled }
        .toDistinctLiveData()

    /**
     * Uses the same scope-then-root lookup as the camera manager, and re-evaluates
     * isThermalEnabled on every warningAtoms emission.
     */
    val isThermalEnabled: LiveData<Boolean> = (scopeHolder.scope.get()
        ?.getOrNull<Ixteto20FlightControllerManager>()
        ?: getKoin().rootScope.getOrNull<Ixteto20FlightControllerManager>())
        ?.connected.orNever()
        .switchMap { it.warningAtoms }
        .map { it.isThermalEnabled() }
        .toDistinctLiveData()

    val paletteNode: LiveData<ParentSettingNode> = hostControl
        .switchMap { hostControl ->
            hostControl.sensorSettingNode
                .map { settingsNode ->
                    val paletteNode = when (settingsNode.id) {
                        // A sensor node whose id is already "thermal_palette" is used as is; any
                        // other id, such as a root sensor node, is searched for a nested child
                        // with that id.
                        THERMAL_PALETTE_ID -> settingsNode
                        else -> settingsNode.getNested(THERMAL_PALETTE_ID)
                    }
                    // Wrapping lets the filter below drop emissions where no palette node was
                    // found instead of emitting an empty value.
                    Optional(paletteNode)
                }
                .filter { optional -> optional.hasValue() }
                .map { optional -> optional.value!! }
        }
        .toDistinctLiveData()

    override fun onCleared() {
        rxDisposable.dispose()
    }

    /**
     * take(1) makes the display mode decision on the current mode only, so the chain completes
     * instead of reacting to later mode changes.
     */
    fun navigateIsotherm() {
        rxDisposable += displayModeControl
            .switchMap { control -> control.displayMode }
            // Only use the first emitted display mode.
            .take(1)
            .flatMapCompletable { displayMode ->
                when (displayMode) {
                    // Thermal and SideBySide already show the thermal image, so only the overlay
                    // is set. Other modes switch to Thermal first, and andThen delays the overlay
                    // until that completes.
                    DisplayMode.Thermal -> setIsothermOverlay()
                    DisplayMode.SideBySide -> setIsothermOverlay()
                    else -> setThermalDisplayMode()
                        .andThen(setIsothermOverlay())
                }
            }
            .execute()
    }

    fun navigatePalette() {
        // Focus the sensor settings panel before navigating to the palette.
        val uiService = scopeHolder.scope.get()?.get<UiService>()
            ?: getKoin().rootScope.get<UiService>()
        // The settings panel is focused before the node navigation runs.
        uiService.setFocus(UiFocus.Right.SensorSettings)
        // Navigates only if paletteNode already holds a value when the control arrives; otherwise
        // it returns without navigating.
        rxDisposable += control.take(1).execute { control ->
            val node = paletteNode.value ?: return@execute
            control.navigateTo(node)
        }
    }

    /**
     * Applies the isotherm overlay to the first thermal overlay control and completes.
     */
    private fun setIsothermOverlay(): Completable {
        return thermalOverlayControl
                .take(1)
                .flatMapCompletable { control -> control.setThermalOverlay(ThermalOverlay.Isotherm) }
    }

    /**
     * Sets the first display mode control to Thermal.
     */
    private fun setThermalDisplayMode(): Completable {
        return displayModeControl
                .take(1)
                .flatMapCompletable { control -> control.setDisplayMode(DisplayMode.Thermal) }

    }

    companion object {
        /**
         * Compared with the sensor node's own id first, then used for the nested lookup.
         */
        private const val THERMAL_PALETTE_ID = "thermal_palette"
    }
}
