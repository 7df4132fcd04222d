/*
 * Drives the zoom of a display-mode camera by reading and writing drone camera keys, addressed by
 * the current display mode's position in the supported display-mode list. zoomFactor pairs the
 * latest display mode with a 500 ms tick that fires first at once, and switchMapSingle drops any
 * pending read when a newer tick or mode arrives. The raw value is divided by 100, so 250 becomes
 * 2.5. resetZoom and setZoom both zip the display mode with the supported modes and then turn off
 * linkage zoom before the zoom write. concatArray starts the zoom write only after that first
 * write completes, and a failure ends the chain. resetZoom writes 100, which is 1.0 on the same
 * scale. setZoom writes stepModifier times the speed's toSmoothZoom value.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.common.extension.toSmoothZoom
import com.selbenex.ixteto20system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.Singles
import java.util.concurrent.TimeUnit

/**
 * Zoom camera delegate.
 */
class ZoomCameraDelegate(
    private val drone: IIxtetoDroneDevice,
    private val camera: DisplayModeCamera
) : ZoomCamera {

    /**
     * The current zoom factor, polled every 500 ms for the current display mode.
     */
    override val zoomFactor: Observable<Float> =
        Observables
            .combineLatest(
                camera.displayMode,
                Observable.interval(0, 500, TimeUnit.MILLISECONDS)
            )
            .switchMapSingle { (currentMode, _) ->
                camera.supportedDisplayModes.flatMap {
                    // Supported modes are fetched again on every tick, because this flatMap runs
                    // inside the switchMap. The index is the current mode's position in that list:
                    // with modes [A, B] and current mode B, index 1 is read. A mode that is not in
                    // the list gives indexOf's -1.
                    drone.get(index = it.indexOf(currentMode), info = CameraKey.keyZoomFactor)
                }
            }
            .map { it / 100f }

    /**
     * Resets the camera's zoom level to its default state.
     */
    override fun resetZoom(): Completable =
        Singles
            .zip(
                camera.displayMode.toSingle(),
                camera.supportedDisplayModes
            )
            .flatMapCompletable { (currentMode, supportedModes) ->
                Completable.concatArray(
                    drone.set(info = CameraKey.keyCameraLinkageZoom, value = false),
                    drone.set(index = supportedModes.indexOf(currentMode), info = CameraKey.keyZoomFactor, value = 100)
                )
            }

    /**
     * Sets the camera's zoom.
     *
     * @param command The zoom command.
     * @param speed The zoom speed.
     */
    override fun setZoom(
        command: ZoomCommand,
        speed: ZoomSpeed
    ): Completable =
        Singles
            .zip(
                camera.displayMode.toSingle(),
                camera.supportedDisplayModes
            )
            .flatMapCompletable { (currentMode, supportedModes) ->
                Completable.concatArray(
                    drone.set(info = CameraKey.keyCameraLinkageZoom, value = false),
                    drone.set(
                        index = supportedModes.indexOf(currentMode),
                        info = CameraKey.keySmoothZoom,
                        value = command.stepModifier * speed.toSmoothZoom()
                    )
                )
            }
}
