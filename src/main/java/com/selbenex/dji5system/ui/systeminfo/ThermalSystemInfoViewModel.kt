/*
 * Exposes a thermal camera's isotherm state and its palette and scene setting nodes as LiveData,
 * and offers actions that open or change them. Everything comes from one control stream for the
 * camera at the given index, which is narrowed by type with ofType. Each LiveData switches to the
 * latest control of its type. The actions use only the first emission of a stream. Their
 * subscriptions go into a shared CompositeDisposable that is disposed in onCleared.
 */
package com.selbenex.dji5system.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class ThermalSystemInfoViewModel(
    index: Int
) : ViewModel(), Dji5Component {
    /**
     * Tries the component scope first, then Koin's root scope; a failed lookup in either is logged
     * and treated as null.
     */
    private val control = run {
        // Resolve the camera manager from the component scope, falling back to the root scope
        val manager: Dji5CameraManager? = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<Dji5CameraManager>()
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
                null
            }
        } ?: try {
            getKoin().rootScope.get<Dji5CameraManager>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${Dji5CameraManager::class.getFullName()}")
            null
        }
        manager?.getControl(index).orNever()
    }
    private val displayModeControl = control.ofType(DisplayModeControl::class.java)
    private val hostControl = control.ofType(HostControl::class.java)
    private val thermalControl = control.ofType(ThermalControl::class.java)
    private val thermalOverlayControl = control.ofType(ThermalOverlayControl::class.java)
    val isIsothermEnabled: LiveData<Boolean> = thermalControl.switchMap { it.isIsothermEnabled }.toDistinctLiveData()
    /**
     * The isotherm option is visible for every thermal gain except VeryHigh.
     */
    val isIsothermVisible: LiveData<Boolean> = thermalControl.switchMap { it.thermalGain }.map { it != ThermalGain.VeryHigh }.toDistinctLiveData()
    /**
     * The node is the root itself when its id is "thermal_palette", otherwise its nested node with
     * that id; roots without such a node are filtered out rather than emitted.
     */
    val paletteNode: LiveData<ParentSettingNode> = hostControl.switchMap { hostControl ->
        hostControl.sensorSettingNode.map { root ->
            val node = if (root.id == "thermal_palette") root else root.getNested("thermal_palette")
            Optional(node)
        }.filter { it.hasValue() }.map { it.value!! }
    }.toDistinctLiveData()
    /**
     * Same lookup as paletteNode, using the id "thermal_scene".
     */
    val sceneNode: LiveData<ParentSettingNode> = hostControl.switchMap { hostControl ->
        hostControl.sensorSettingNode.map { root ->
            val node = if (root.id == "thermal_scene") root else root.getNested("thermal_scene")
            Optional(node)
        }.filter { it.hasValue() }.map { it.value!! }
    }.toDistinctLiveData()
    private val rxDisposable = CompositeDisposable()
    /**
     * Stops any navigation or setting calls that are still running once the ViewModel is cleared.
     */
    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun navigateIsotherm() {
        // Reads the display mode once. In SideBySide or Thermal mode only the overlay is set; in
        // any other mode the display switches to Thermal first, and the overlay is set after that
        // completes.
        val completable = displayModeControl.switchMap { it.displayMode }.take(1).flatMapCompletable { mode ->
            when (mode) {
                DisplayMode.SideBySide,
                DisplayMode.Thermal -> setIsothermOverlay()
                else -> setThermalDisplayMode().andThen(setIsothermOverlay())
            }
        }
        rxDisposable += completable.execute()
    }

    fun navigatePalette() {
        // Unlike the camera manager lookup, a failure here is not caught.
        val uiService = scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()
        uiService.setFocus(UiFocus.Right.SensorSettings)
        // Focus moves before navigating. If paletteNode holds no value yet, only the focus
        // changes.
        rxDisposable += control.take(1).execute { paletteNode.value?.let(it::navigateTo) }
    }

    fun navigateScene() {
        val uiService = scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>()
        uiService.setFocus(UiFocus.Right.SensorSettings)
        rxDisposable += control.take(1).execute { sceneNode.value?.let(it::navigateTo) }
    }

    /**
     * Uses only the first overlay control, so the completable ends after one set call.
     */
    private fun setIsothermOverlay() = thermalOverlayControl.take(1).flatMapCompletable {
        it.setThermalOverlay(ThermalOverlay.Isotherm)
    }

    private fun setThermalDisplayMode() = displayModeControl.take(1).flatMapCompletable {
        it.setDisplayMode(DisplayMode.Thermal)
    }
}
