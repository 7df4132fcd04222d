/*
 * Models one DJI camera by building a shared BaseCamera and a set of feature delegates, all bound
 * to the same ComponentIndexType, and forwarding each camera interface to one of them through
 * Kotlin's interface delegation. Some delegates take other delegates as input: the
 * continuous-focus delegate reads the zoom delegate's zoomFactor, and the virtual-FOV delegate
 * combines the base, display-mode and zoom delegates. The class body overrides only a few members.
 * It reads recording state from the prerecord delegate, sends destroy and formatStorage to the
 * base, and sets capture LEDs by writing a camera key directly.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.camera.delegate.BitrateModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ContinuousFocusCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.DisplayModeCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.MechanicalShutterCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightDenoiseCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.NightSceneCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoFormatCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PhotoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.PrerecordCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.RangefinderCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VideoResolutionCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.VisualVirtualFovCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.delegate.ZoomCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.BitrateModeCamera
import com.selbenex.dji5system.model.sensor.camera.type.ContinuousFocusCamera
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.dji5system.model.sensor.camera.type.NightDenoiseCamera
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
import com.selbenex.dji5system.model.sensor.camera.type.PrerecordCamera
import com.selbenex.dji5system.model.sensor.camera.type.VideoResolutionCamera
import com.selbenex.dji5system.model.sensor.camera.type.ZoomCamera
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.camera.type.MechanicalShutterCamera
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.PhotoResolutionCamera
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.AutoTurnOffLEDMsg
import dji.sdk.keyvalue.value.camera.LEDCtrlMode
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType

/**
 * Callers create instances only through the companion invoke, so every instance gets the default
 * delegates built below.
 */
class M4eCamera
/**
 * Default parameter values may refer only to parameters declared before them, so this order is
 * required. zoomDelegate must come before continuousFocusDelegate, and base, displayModeDelegate
 * and zoomDelegate must come before virtualFovDelegate. Moving them would break compilation. Every
 * delegate gets the same type, so the key reads and writes behind each interface target one
 * component index. The zoom delegate gets two identical sorted sets (1 to 112). The display-mode,
 * night-scene and photo-resolution delegates get only the values passed to them here.
 */
private constructor(
        private val type: ComponentIndexType,
        override val metadata: Dji5Metadata,
        private val base: BaseCamera = BaseCamera(type, "Matrice 4E Camera", "M4E"),
        private val bitrateModeDelegate: BitrateModeCamera = BitrateModeCameraDelegate(type),
        private val displayModeDelegate: DisplayModeCamera =
                DisplayModeCameraDelegate(
                        type,
                        *arrayOf(DisplayMode.Zoom, DisplayMode.Visual)
                ),
        private val mechanicalShutterDelegate: MechanicalShutterCamera =
                MechanicalShutterCameraDelegate(type),
        private val nightDenoiseDelegate: NightDenoiseCamera = NightDenoiseCameraDelegate(type),
        private val nightSceneDelegate: NightSceneCamera =
                NightSceneCameraDelegate(
                        type,
                        *arrayOf(
                                NightSceneMode.Auto,
                                NightSceneMode.Enabled,
                                NightSceneMode.Disabled,
                        )
                ),
        private val photoFormatDelegate: PhotoFormatCamera = PhotoFormatCameraDelegate(type),
        private val photoResolutionDelegate: PhotoResolutionCamera =
                PhotoResolutionCameraDelegate(
                        type,
                        *arrayOf(CameraLensType.CAMERA_LENS_ZOOM)
                ),
        private val prerecordDelegate: PrerecordCamera = PrerecordCameraDelegate(type),
        private val rangefinderDelegate: RangefinderCamera =
                RangefinderCameraDelegate(type),
        private val videoResolutionDelegate: VideoResolutionCamera =
                VideoResolutionCameraDelegate(type),
        private val zoomDelegate: ZoomCamera =
                ZoomCameraDelegate(
                        type,
                        sortedSetOf(1.0f, 3.0f, 7.0f, 14.0f, 28.0f, 56.0f, 112.0f),
                        sortedSetOf(1.0f, 3.0f, 7.0f, 14.0f, 28.0f, 56.0f, 112.0f),
                ),
        private val continuousFocusDelegate: ContinuousFocusCamera =
                ContinuousFocusCameraDelegate(
                        type,
                        zoomDelegate.zoomFactor,
                        7.0f,
                ),
        private val virtualFovDelegate: VirtualFovCamera =
                VisualVirtualFovCameraDelegate(
                        base,
                        displayModeDelegate,
                        zoomDelegate,
                        83.deg,
                        87.deg,
                ),
) :
        BitrateModeCamera by bitrateModeDelegate,
        ContinuousFocusCamera by continuousFocusDelegate,
        DisplayModeCamera by displayModeDelegate,
        Dji5Camera by base,
        FlightPlanningCamera,
        MechanicalShutterCamera by mechanicalShutterDelegate,
        NightDenoiseCamera by nightDenoiseDelegate,
        NightSceneCamera by nightSceneDelegate,
        PhotoFormatCamera by photoFormatDelegate,
        PhotoResolutionCamera by photoResolutionDelegate,
        PrerecordCamera by prerecordDelegate,
        RangefinderCamera by rangefinderDelegate,
        VideoResolutionCamera by videoResolutionDelegate,
        ZoomCamera by zoomDelegate,
        VirtualFovCamera by virtualFovDelegate {

    // Evaluated once, at construction, from the prerecord delegate. Because of the explicit
    // override, this class exposes the prerecord delegate's value rather than a member forwarded
    // by another delegation.
    override val isRecordingVideo = prerecordDelegate.isRecordingVideo

    // Passes the call to the base camera. The class body does not call any other delegate's
    // teardown.
    override fun destroy() {
        base.destroy()
    }

    // Writes one AutoTurnOffLEDMsg to KeyCameraAutoTurnOffLEDs for this component index. Its first
    // flag is the inverse of enabled, the next four flags are always false, and the control mode
    // is picked by the when below. For example, enabled = true sends (false, false, false, false,
    // false, Default), and enabled = false sends (true, false, false, false, false, AutoTurnOff).
    // The result is whatever the set extension returns.
    override fun setCaptureLedEnabled(enabled: Boolean) =
            CameraKey.KeyCameraAutoTurnOffLEDs.set(
                    AutoTurnOffLEDMsg(
                            !enabled,
                            false,
                            false,
                            false,
                            false,
                            when (enabled) {
                                // Enabling the LEDs selects the Default control mode.
                                true -> LEDCtrlMode.Default
                                // Disabling the LEDs selects AutoTurnOff, which matches the
                                // leading flag set to true.
                                false -> LEDCtrlMode.AutoTurnOff
                            }
                    ),
                    type
            )
    // Forwarded to the base camera, which owns storage handling.
    override fun formatStorage() = base.formatStorage()

    companion object {
        // The operator invoke lets callers write M4eCamera(type, metadata) as if calling a
        // constructor. Only type and metadata can be set this way, so the delegate parameters
        // always take their defaults.
        operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata): M4eCamera =
                M4eCamera(type, metadata)
    }
}
