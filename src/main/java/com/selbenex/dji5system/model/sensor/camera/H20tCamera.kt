/*
 * Models one gimbal camera by composing per-feature delegates that are all built from the same
 * component index, and exposes each camera interface by Kotlin interface delegation to its
 * matching delegate. The virtual field-of-view delegate is built from the base, display-mode,
 * thermal and zoom delegates, so it works from their state rather than its own. Of the delegated
 * camera operations, only setting the night scene mode is overridden here; it runs three writes in
 * a fixed order. Instances come only from the companion invoke, and destroy hands teardown to the
 * base and capture-source delegates.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.toCameraNightSceneMode
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalCaptureSourceCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalDisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ThermalVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.ThermalCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureSourceCamera
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable

/**
 * Default arguments are evaluated left to right, so the virtual field-of-view default can use
 * base, displayMode, thermal and zoom, which are declared before it. The parameters without val
 * are not kept as properties, yet each still serves as a delegation target. The two zoom-step sets
 * passed to the zoom delegate are sorted sets, so their order and uniqueness hold even if the
 * literals are reordered.
 */
class H20tCamera private constructor(
        private val type: ComponentIndexType,
        override val metadata: Dji5Metadata,
        private val base: BaseCamera = BaseCamera(type, "Zenmuse H20T", "H20"),
        private val captureSource: CaptureSourceCamera = ThermalCaptureSourceCameraDelegate(type),
        continuousFocus: ContinuousFocusCamera = ContinuousFocusCameraDelegate(type),
        displayMode: DisplayModeCamera =
                ThermalDisplayModeCameraDelegate(
                        type,
                        DisplayMode.Zoom, DisplayMode.Visual, DisplayMode.Thermal, DisplayMode.SideBySide
                ),
        nightScene: NightSceneCamera = NightSceneCameraDelegate(type),
        rangefinder: RangefinderCamera = RangefinderCameraDelegate(type),
        thermal: ThermalCamera = ThermalCameraDelegate(type, ThermalGain.Low,
                ThermalGain.High
        ),
        videoResolution: VideoResolutionCamera = VideoResolutionCameraDelegate(type),
        zoom: ZoomCamera = ZoomCameraDelegate(
                type,
                sortedSetOf(2f, 3f, 4f, 5f, 7f, 9f, 11f, 14f, 18f, 23f, 29f, 37f, 47f, 60f, 76f, 97f,
                        123f, 157f, 200f),
                sortedSetOf(2f, 4f, 8f, 20f, 40f, 80f, 100f, 120f, 160f, 200f)
        ),
        virtualFov: VirtualFovCamera = ThermalVirtualFovCameraDelegate(
                base, displayMode, thermal, zoom,
                ThermalVirtualFovCameraDelegate.Fov(73.deg, 83.deg, 40.deg, 40.deg)
        )
) : CaptureSourceCamera by captureSource,
        ContinuousFocusCamera by continuousFocus,
        DisplayModeCamera by displayMode,
        Dji5Camera by base,
        FlightPlanningCamera,
        NightSceneCamera by nightScene,
        RangefinderCamera by rangefinder,
        ThermalCamera by thermal,
        VideoResolutionCamera by videoResolution,
        ZoomCamera by zoom,
        VirtualFovCamera by virtualFov {

    // Both key writes in setNightSceneMode name this lens, so they always address the zoom lens
    // whatever display mode was active before.
    private val lens = CameraLensType.CAMERA_LENS_ZOOM

    // The constructor is private, so this factory is the only way in, and every delegate always
    // takes its default built from the given type.
    companion object {
        /**
         * Callers still write H20tCamera(type, metadata), which resolves to this operator rather
         * than the constructor.
         */
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) =
                H20tCamera(type, metadata)
    }

    // Teardown calls destroy on only the two stored delegates that expose it: the base camera
    // first, then the capture-source delegate.
    override fun destroy() {
        base.destroy()
        captureSource.destroy()
    }

    // Switches to the zoom display first, then sets the night scene mode and the IR cut filter.
    override fun setNightSceneMode(mode: NightSceneMode): Completable =
            Completable.concatArray(
                    setDisplayMode(DisplayMode.Zoom),
                    CameraKey.KeyCameraNightSceneMode.set(mode.toCameraNightSceneMode(), indexType = type,
                            lensType = lens),
                    CameraKey.KeyIRCutEnabled.set(mode == NightSceneMode.Enabled, indexType = type, lensType = lens)
            )
}
