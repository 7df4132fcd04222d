/*
 * Pairs each manual exposure parameter (exposure compensation, aperture, ISO and shutter speed)
 * with a stream of supported values and a stream of the current value, adds the exposure mode, and
 * gives each a setter returning a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ManualControl {
    val supportedExposureCompensations: Observable<List<ExposureCompensation>>
    /**
     * Current values are Optional, so a stream can emit an empty value when none is known instead
     * of ending or failing.
     */
    val exposureCompensation: Observable<Optional<ExposureCompensation>>
    /**
     * Apertures are raw floats rather than a wrapper type, and setAperture takes the same kind of
     * value.
     */
    val supportedApertures: Observable<List<Float>>
    val aperture: Observable<Optional<Float>>
    val supportedIsos: Observable<List<Iso>>
    val iso: Observable<Optional<Iso>>
    val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
    val shutterSpeed: Observable<Optional<ShutterSpeed>>
    /**
     * Exposure mode has a current value stream here but no list of supported modes.
     */
    val exposureMode: Observable<Optional<ExposureMode>>

    fun setExposureCompensation(value: ExposureCompensation): Completable
    fun setAperture(aperture: Float): Completable
    fun setIso(iso: Iso): Completable
    fun setShutterSpeed(speed: ShutterSpeed): Completable
    fun setExposureMode(mode: ExposureMode): Completable
}
