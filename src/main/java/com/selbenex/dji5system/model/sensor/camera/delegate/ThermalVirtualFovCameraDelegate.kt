/*
 * Derives the live field of view and zoom factor for a camera with both visual and thermal lenses.
 * combineLatest merges camera mode, display mode and both zoom streams, so nothing is emitted
 * until each has produced a value. Every later change recomputes the angle and factor pair.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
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

class ThermalVirtualFovCameraDelegate(
    camera: Camera,
    displayModeCamera: DisplayModeCamera,
    thermalCamera: ThermalCamera,
    zoomCamera: ZoomCamera,
    fov: Fov
) : VirtualFovCamera {
    /**
     * Each display mode uses only one of the two zoom streams, but a change in either one still
     * triggers a new emission.
     */
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> =
        Observable.combineLatest(
            camera.cameraMode,
            displayModeCamera.displayMode,
            zoomCamera.zoomFactor,
            thermalCamera.thermalZoomFactor
        ) { cameraMode, display, visual, thermal ->
            val degrees: Degrees? = when (display) {
                // Night, Visual and Zoom all look through the visual optics, so they share the
                // visual angles. The angle then depends only on whether the camera is taking
                // photos or recording video.
                DisplayMode.Night, DisplayMode.Visual, DisplayMode.Zoom -> when (cameraMode) {
                    CameraMode.ShootPhoto -> fov.visualPhoto
                    CameraMode.RecordVideo -> fov.visualVideo
                    else -> null
                }

                DisplayMode.Thermal -> when (cameraMode) {
                    CameraMode.ShootPhoto -> fov.thermalPhoto
                    CameraMode.RecordVideo -> fov.thermalVideo
                    else -> null
                }

                else -> null
            }

            // Night and Visual report a fixed factor of 1, while Zoom and Thermal pass their own
            // lens's current factor. For example, Zoom while recording video at factor 4 gives
            // VirtualFov(fov.visualVideo, 4f).
            val value: Float? = when (display) {
                DisplayMode.Night, DisplayMode.Visual -> 1f
                DisplayMode.Zoom -> visual
                DisplayMode.Thermal -> thermal
                else -> null
            }

            // Both parts must be known, so any other display mode, or a camera mode other than
            // photo or video, yields an empty Optional.
            if (degrees != null && value != null) {
                Optional(VirtualFovControl.VirtualFov(degrees, value))
            } else {
                Optional()
            }
        }

    /**
     * Fixed angles supplied by the caller, one for each lens and capture mode. They stay the same
     * for the life of the delegate.
     */
    data class Fov(
        val visualPhoto: Degrees,
        val visualVideo: Degrees,
        val thermalPhoto: Degrees,
        val thermalVideo: Degrees
    )
}
