/*
 * Follows the control at the given index for the thermal system info strip: isotherm state and
 * the palette and scene nodes of its sensor settings. navigatePalette and navigateScene move the UI
 * focus to the sensor settings and open the node; navigateIsotherm instead switches a control with
 * display modes to thermal and opens the isotherm overlay.
 */
package com.selbenex.dji4system.ui.systeminfo.thermal

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotkit.service.ui.UiService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

open class ThermalSystemInfoViewModel(private val control: Observable<out Control>) : ViewModel(), DpsComponent {

    constructor(index: Int) : this(DpsComponent().cameraManager?.getControl(index).orNever())

    val isIsothermEnabled: LiveData<Boolean> = control.ofType(IsothermControl::class.java)
        .switchMap { it.isIsothermEnabled }.toDistinctLiveData()

    val paletteNode: LiveData<ParentSettingNode> = settingNode("thermal_palette")

    val sceneNode: LiveData<ParentSettingNode> = settingNode("thermal_scene")

    private val rxDisposable = CompositeDisposable()

    override fun onCleared() {
        rxDisposable.dispose()
    }

    fun navigateIsotherm() {
        rxDisposable += control.take(1).flatMapCompletable { control ->
            val mode = (control as? DisplayModeControl)?.displayMode?.take(1) ?: Observable.just(DisplayMode.Thermal)
            mode.flatMapCompletable {
                when (it) {
                    DisplayMode.SideBySide,
                    DisplayMode.Thermal -> setIsothermOverlay(control)
                    else -> (control as DisplayModeControl).setDisplayMode(DisplayMode.Thermal)
                        .andThen(setIsothermOverlay(control))
                }
            }
        }.execute()
    }

    fun navigatePalette() = navigateTo(paletteNode)

    fun navigateScene() = navigateTo(sceneNode)

    private fun navigateTo(node: LiveData<ParentSettingNode>) {
        (scopeHolder.scope.get()?.get<UiService>() ?: getKoin().rootScope.get<UiService>())
            .setFocus(UiFocus.Right.SensorSettings)
        rxDisposable += control.take(1).execute { control -> node.value?.let(control::navigateTo) }
    }

    private fun setIsothermOverlay(control: Control): Completable =
        (control as? ThermalOverlayControl)?.setThermalOverlay(ThermalOverlay.Isotherm) ?: Completable.complete()

    private fun settingNode(id: String): LiveData<ParentSettingNode> = control.switchMap { control ->
        control.sensorSettingNode.map { root -> Optional(if (root.id == id) root else root.getNested(id)) }
            .filter { it.hasValue() }.map { it.value!! }
    }.toDistinctLiveData()
}

/**
 * The camera manager from the drone scope first, then from the root scope; null when neither has
 * one.
 */
internal val DpsComponent.cameraManager: DpsCameraManager?
    get() = scopeHolder.scope.get()?.getOrNull<DpsCameraManager>() ?: getKoin().rootScope.getOrNull<DpsCameraManager>()
