/*
 * Derives the live field of view and zoom factor for a camera with visual optics only, using its
 * camera mode, display mode and zoom factor. combineLatest waits for all three streams before its
 * first emission, then recomputes on every change.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl

import io.reactivex.rxjava3.core.Observable

class VisualVirtualFovCameraDelegate(
    camera: Camera,
    displayModeCamera: DisplayModeCamera,
    zoomCamera: ZoomCamera,
    private val photoFov: Degrees,
    private val videoFov: Degrees
) : VirtualFovCamera {
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> =
        Observable.combineLatest(
            camera.cameraMode,
            displayModeCamera.displayMode,
            zoomCamera.zoomFactor
        ) { cameraMode, display, zoom ->
            val degrees: Degrees? = when (cameraMode) {
                CameraMode.ShootPhoto -> photoFov
                CameraMode.RecordVideo -> videoFov
                else -> null
            }

            // This when has to name every DisplayMode, so adding a display mode will not compile
            // until it gets a branch here. Modes that show thermal or combined imagery report no
            // virtual field of view.
            when (display) {
                DisplayMode.Mix,
                DisplayMode.PictureInPicture,
                DisplayMode.SideBySide,
                DisplayMode.Thermal -> Optional()

                // When the angle is null, the Optional wraps a null. Night and Visual always use
                // factor 1, while Zoom passes the live factor; for example, RecordVideo at factor
                // 2 gives VirtualFov(videoFov, 2f).
                DisplayMode.Night,
                DisplayMode.Visual -> Optional(degrees?.let { VirtualFovControl.VirtualFov(it, 1f) })

                DisplayMode.Zoom -> Optional(degrees?.let { VirtualFovControl.VirtualFov(it, zoom) })
            }
        }
}
