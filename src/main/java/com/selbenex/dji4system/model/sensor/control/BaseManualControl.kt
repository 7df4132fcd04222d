/*
 * Adds manual exposure to the base camera control. Every ManualControl getter returns the matching
 * ManualCamera stream, and every setter returns the camera's Completable for the requested value.
 * No state is kept here beyond the camera reference, so current values, supported lists and errors
 * are exactly those of the ManualCamera.
 */
package com.selbenex.dji4system.model.sensor.control

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Open so that subclasses can build on manual exposure. The camera parameter is only passed on to
 * the base class.
 */
open class BaseManualControl(
    camera: DpsCamera,
    private val manualCamera: ManualCamera,
) : BaseControl(camera), ManualControl {

    override val aperture: Observable<Optional<Float>> get() = manualCamera.aperture

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() =
        manualCamera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() = manualCamera.exposureMode

    override val iso: Observable<Optional<Iso>> get() = manualCamera.iso

    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() = manualCamera.shutterSpeed

    /**
     * Supported lists come straight from the camera. Nothing here checks a value passed to a
     * setter against these lists, so callers should choose from them.
     */
    override val supportedApertures: Observable<List<Float>> get() = manualCamera.supportedApertures

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() =
        manualCamera.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>> get() = manualCamera.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() =
        manualCamera.supportedShutterSpeeds

    /**
     * The requested value goes to the camera as given, with no conversion or clamping on this
     * side.
     */
    override fun setAperture(aperture: Float): Completable = manualCamera.setAperture(aperture)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        manualCamera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable = manualCamera.setExposureMode(mode)

    override fun setIso(iso: Iso): Completable = manualCamera.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable = manualCamera.setShutterSpeed(speed)
}
