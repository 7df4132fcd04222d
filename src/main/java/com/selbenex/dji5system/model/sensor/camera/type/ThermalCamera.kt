/*
 * Describes a thermal camera that adds observable palette, scene and measure-mode state, lists of
 * supported palettes and scenes, and setters returning Completables to the inherited thermal
 * control and measurement contracts.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera.ThermalPaletteDescriptionCapable
import com.selbenex.pilotkit.model.sensor.camera.type.ThermalMeasureCamera
import dji.sdk.keyvalue.value.camera.CameraThermalPalette
import dji.sdk.keyvalue.value.camera.ThermalScene
import dji.sdk.keyvalue.value.camera.ThermalTemperatureMeasureMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.SortedSet

interface ThermalCamera :
    ThermalControl,
    ThermalMeasureCamera,
    ThermalPaletteDescriptionCapable {
    val measureMode: Observable<ThermalTemperatureMeasureMode>

    /**
     * Observed list of palettes the camera accepts; ThermalCameraKt uses it as the palette
     * setting's choices.
     */
    val supportedThermalPalettes: Observable<List<CameraThermalPalette>>

    val supportedThermalScenes: Observable<List<ThermalScene>>

    /**
     * Zoom factors arrive as a one-shot Single of a sorted set, so each factor appears once,
     * unlike the Observable lists above.
     */
    val supportedThermalZoomFactors: Single<SortedSet<Float>>

    val thermalPalette: Observable<CameraThermalPalette>

    val thermalScene: Observable<ThermalScene>

    fun setLink(value: Boolean): Completable

    fun setMeasureMode(mode: ThermalTemperatureMeasureMode): Completable

    fun setThermalPalette(palette: CameraThermalPalette): Completable

    fun setThermalScene(scene: ThermalScene): Completable

    fun setThermalZoomFactor(factor: Float): Completable
}
