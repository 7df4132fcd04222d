/*
 * Turns the camera's mode and the zoom camera's zoom factor into one virtual field-of-view stream,
 * pairing the live zoom factor with the diagonal field of view fixed at construction for photo or
 * video.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

internal class BaseVirtualFovCameraDelegate(
    camera: Camera,
    zoomCamera: ZoomCamera,
    private val photoFov: Degrees,
    private val videoFov: Degrees,

) : VirtualFovCamera {

    /**
     * combineLatest emits nothing until both streams have emitted once, then recomputes on each
     * change of either; any mode other than video or photo gives an empty Optional.
     */
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> =
        Observable.combineLatest(
            camera.cameraMode,
            zoomCamera.zoomFactor,
            BiFunction<CameraMode, Float, Optional<VirtualFovControl.VirtualFov>> { cameraMode, zoom ->
                when (cameraMode) {
                    CameraMode.RecordVideo ->
                        Optional(VirtualFovControl.VirtualFov(diagonalFieldOfView = videoFov, zoomFactor = zoom))
                    CameraMode.ShootPhoto ->
                        Optional(VirtualFovControl.VirtualFov(diagonalFieldOfView = photoFov, zoomFactor = zoom))
                    else -> Optional()
                }
            },
        )
}
