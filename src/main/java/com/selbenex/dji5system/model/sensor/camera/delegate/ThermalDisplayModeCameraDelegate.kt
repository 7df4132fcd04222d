/*
 * Maps between display modes and the thermal camera's stream source plus its thermal display mode.
 * Reading follows the stream source: wide and zoom map straight to Visual and Zoom. Any other
 * source switches to observing the thermal display mode on the thermal lens. Writing always sets
 * the stream source first, then adds the thermal display settings for SideBySide or Thermal, and
 * runs the writes in order.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraStreamSourceType
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraVideoStreamSourceType
import dji.sdk.keyvalue.value.camera.ThermalDisplayMode
import dji.sdk.keyvalue.value.camera.ThermalPIPPosition
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

class ThermalDisplayModeCameraDelegate(
    private val type: ComponentIndexType,
    vararg modes: DisplayMode
) : DisplayModeCamera {

    private val lens = CameraLensType.CAMERA_LENS_THERMAL
    /**
     * The vararg modes are kept in the given order and reported unchanged by
     * supportedDisplayModes, without being checked against the camera.
     */
    private val supported = modes.toList()

    override val displayMode: Observable<DisplayMode> = CameraKey.KeyCameraVideoStreamSource
        .observe(type)
        .switchMap { 
            when (it) {
                CameraVideoStreamSourceType.WIDE_CAMERA -> Observable.just(DisplayMode.Visual)
                CameraVideoStreamSourceType.ZOOM_CAMERA -> Observable.just(DisplayMode.Zoom)
                else -> CameraKey.KeyThermalDisplayMode.observe(type, lens)
                    .map { pred ->
                        if (pred == ThermalDisplayMode.THERMAL_ONLY)
                            DisplayMode.Thermal
                        else
                            DisplayMode.SideBySide
                    }
            }
        }

    override val supportedDisplayModes: Single<List<DisplayMode>>
        get() = Single.just(supported)

    override fun setDisplayMode(mode: DisplayMode): Completable {
        val commands: MutableList<Completable> = mutableListOf()
        commands.add(
            CameraKey.KeyCameraVideoStreamSource
                .set(mode.toCameraStreamSourceType(), type)
        )
        // the stream source is always set; thermal modes also set the thermal display mode
        if (mode == DisplayMode.SideBySide) {
            // SideBySide is PIP with the PIP position set to side by side, so it produces three
            // writes: stream source, PIP mode, then position.
            val pipMode = ThermalPIPPosition.SIDE_BY_SIDE
            commands.add(CameraKey.KeyThermalDisplayMode.set(ThermalDisplayMode.PIP, type, lens))
            commands.add(CameraKey.KeyThermalPIPPosition.set(pipMode, type, lens))
        } else if (mode == DisplayMode.Thermal) {
            commands.add(CameraKey.KeyThermalDisplayMode.set(ThermalDisplayMode.THERMAL_ONLY, type, lens))
        }
        // concat runs the writes one after another and stops at the first error, so the thermal
        // writes are skipped if the stream-source write fails.
        return Completable.concat(commands)
    }

}
