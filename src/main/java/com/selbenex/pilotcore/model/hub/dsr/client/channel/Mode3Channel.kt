/*
 * Lists the Mode3 camera and gimbal command channels. Each one pairs the label passed as the
 * channel name with the negotiated numeric id. The remote peer must use the same numbers, because
 * negotiated channels are matched by id alone.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

enum class Mode3Channel(val id: String, val value: Int) {
    GimbalCommand("GimbalChannel", 301),
    PhotoAspectRatioCommand("PhotoAspectRatioCommandChannel", 302),
    CameraModeCommand("CameraModeCommandChannel", 303),
    TakePhotoCommand("TakePhotoCommandChannel", 304),
    StartRecording("StartRecordingCommandChannel", 305),
    StopRecording("StopRecordingCommandChannel", 306),
    /**
     * 307 is skipped, so the values are not contiguous.
     */
    CenterCameraCommand("CenterCommandChannel", 308),
    ZoomAtCommand("ZoomAtCommandChannel", 309),
    ExposureCompensationCommand("ExposureCompensationCommandChannel", 310),
    RecenterAndFollowCommand("RecenterAndFollowCommandChannel", 311),
    ActivateCameraCommand("ActivateCameraCommandChannel", 312),
    PaletteCommand("PaletteCommandChannel", 313),
    StepZoomCommand("StepZoomCommandChannel", 314),
    ContinuousZoomCommand("ContinuousZoomCommandChannel", 315),
    RectangleZoomCommand("RectangleZoomCommandChannel", 316),
    /**
     * 317 is skipped here.
     */
    DragGimbalCommand("DragGimbalCommandChannel", 318),
    ScrollZoomCommand("ScrollZoomCommandChannel", 319),
    StrobeLightCommand("StrobeLightCommandChannel", 320),
    /**
     * 321 is skipped before this last entry.
     */
    AutoTrackingCommand("AutoTrackingCommandChannel", 322)
}
