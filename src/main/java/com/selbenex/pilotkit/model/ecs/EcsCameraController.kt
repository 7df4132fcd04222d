/*
 * Exposes camera requests as RxJava Observables, one stream for each kind of request, which a
 * consumer subscribes to and carries out. Unit streams mark a bare trigger, and every emission is
 * one request. The other streams carry the requested value or command object.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTrackingCommand
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import io.reactivex.rxjava3.core.Observable

interface EcsCameraController {
    val cameraMode: Observable<CameraMode>
    val takePhoto: Observable<Unit>
    val startRecording: Observable<Unit>
    val stopRecording: Observable<Unit>
    /**
     * Carries the requested value as a Float; its scale is not set here.
     */
    val exposureCompensation: Observable<Float>
    val aspectRatio: Observable<AspectRatio>
    val palette: Observable<ThermalPaletteDescription>
    val activateCamera: Observable<ControlDescription>
    val autoTrackingCommand: Observable<DsrAutoTrackingCommand>
}
