/*
 * Presents one camera as a single control that both sets manual exposure (aperture, ISO, shutter
 * speed, compensation and mode) and places tap focus and exposure points. Every stream and setter
 * passes straight through: manual exposure members go to manualCamera, and tap point, focus and
 * expose values go to tapFocusCamera, so this class keeps no state of its own. Only
 * overlayFragment does real work: it resolves a fragment through Koin, hands it the DpsCamera as a
 * parameter, and tags it with this control's index.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * camera goes both to BaseControl and, in overlayFragment, to the fragment factory as its Koin
 * parameter.
 */
class BaseTapControl(
    private val camera: DpsCamera,
    private val manualCamera: ManualCamera,
    private val tapFocusCamera: TapCamera
) :
    BaseControl(camera),
    ManualControl,
    TapControl {

    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // The getter casts this object to DroneComponent to reach its scope holder and its
            // Koin instance.
            val component = this as DroneComponent
            // Kept as a lambda, so the parameters are built from camera only when Koin asks for
            // them, once per lookup.
            val parameters = { parametersOf(camera) }
            // The scope may be absent, and a null here goes straight to the root-scope lookup.
            val scope = component.scopeHolder.scope.get() as Scope?
            // Resolve from the drone scope first, falling back to the root scope
            val fragment: AbstractOverlayFragment? = scope?.let {
                // A failed lookup is logged and becomes null, which the elvis below treats the
                // same as a missing scope.
                try {
                    it.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
            } ?: try {
                // If the root scope also fails, the error is logged and the getter returns null
                // instead of throwing.
                component.getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            // A fresh Bundle holding only the "index" entry replaces any arguments the fragment
            // already had.
            return fragment
                ?.apply {
                    arguments = bundleOf("index" to index)
                }
        }

    /**
     * Manual exposure streams are manualCamera's own Observables, so an empty Optional passes
     * through unchanged.
     */
    override val aperture: Observable<Optional<Float>>
        get() = manualCamera.aperture

    /**
     * Expose and focus values come from tapFocusCamera, not manualCamera, even though
     * setExposeValue takes an ExposureCompensation.
     */
    override val exposeValue: Observable<TapControl.ExposureValues>
        get() = tapFocusCamera.exposeValue

    override val exposureCompensation: Observable<Optional<ExposureCompensation>>
        get() = manualCamera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>>
        get() = manualCamera.exposureMode

    override val focusValue: Observable<TapControl.FocusValues>
        get() = tapFocusCamera.focusValue

    override val iso: Observable<Optional<Iso>>
        get() = manualCamera.iso

    override val shutterSpeed: Observable<Optional<ShutterSpeed>>
        get() = manualCamera.shutterSpeed

    override val supportedApertures: Observable<List<Float>>
        get() = manualCamera.supportedApertures

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>>
        get() = manualCamera.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>>
        get() = manualCamera.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
        get() = manualCamera.supportedShutterSpeeds

    override val tapAvailability: Observable<TapControl.Availability>
        get() = tapFocusCamera.tapAvailability

    override val tapPoint: Observable<TapControl.TapPoint>
        get() = tapFocusCamera.tapPoint

    /**
     * Each setter returns the delegate's Completable untouched, so its errors and completion
     * timing come from that camera.
     */
    override fun setAperture(aperture: Float): Completable =
        manualCamera.setAperture(aperture)

    override fun setExposeValue(value: ExposureCompensation): Completable =
        tapFocusCamera.setExposeValue(value)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        manualCamera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable =
        manualCamera.setExposureMode(mode)

    override fun setFocusValue(value: Int): Completable =
        tapFocusCamera.setFocusValue(value)

    override fun setIso(iso: Iso): Completable =
        manualCamera.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable =
        manualCamera.setShutterSpeed(speed)

    /**
     * A new tap point goes only to tapFocusCamera, and manualCamera is not told.
     */
    override fun setTapPoint(point: TapControl.TapPoint): Completable =
        tapFocusCamera.setTapPoint(point)
}
