/*
 * Adapts an M2zCamera to the manual exposure, smooth zoom and tap control contracts, so callers
 * deal with one control object. Exposure, aperture, ISO, shutter, focus and tap-point reads and
 * writes go straight to the camera's own streams and Completables. Every zoom call goes to a
 * HybridZoomControlDelegate built on the same camera. The two fragment getters resolve UI pieces
 * through Koin, passing the camera as the definition parameter and trying the drone scope before
 * the root scope. Teardown runs through destroy, which shuts zoom down before the base class.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf
import com.selbenex.dji4system.model.sensor.camera.M2zCamera
import com.selbenex.dji4system.model.sensor.control.delegate.HybridZoomControlDelegate
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class M2zControl(private val camera: M2zCamera) :
    BaseControl(camera), ManualControl, SmoothZoomControl, TapControl {

    /**
     * Built once per control and bound to the same camera instance, so the zoom factor, the
     * enabled flag and the zoom commands all reflect this one delegate's state for the life of the
     * control.
     */
    private val zoomDelegate: HybridZoomControlDelegate = HybridZoomControlDelegate(camera)

    /**
     * destroyZoom runs before BaseControl.destroy, so the delegate is shut down before the base
     * teardown starts; keep this order when adding steps.
     */
    override fun destroy() {
        destroyZoom()
        super.destroy()
    }

    override val aperture: Observable<Optional<Float>> get() = camera.aperture

    override val exposeValue: Observable<TapControl.ExposureValues> get() = camera.exposeValue

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() = camera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() = camera.exposureMode

    override val focusValue: Observable<TapControl.FocusValues> get() = camera.focusValue

    override val iso: Observable<Optional<Iso>> get() = camera.iso

    /**
     * If a drone scope is held, the fragment is requested from it first. A null scope, or an
     * exception thrown there, gives null, and the elvis then asks the root scope. Each failed
     * lookup is logged, so a fragment missing from both scopes logs two errors and the method
     * returns null. The parameters are passed as a lambda, so parametersOf(camera) is built only
     * when Koin calls it.
     */
    override val overlayFragment: AbstractOverlayFragment? get() {
        val component: DroneComponent = this
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Resolve from the drone scope first, then fall back to the root scope
        val scope = component.scopeHolder.scope.get() as Scope?
        val fragment = scope?.let {
            try {
                it.get<AbstractOverlayFragment>(null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<AbstractOverlayFragment>(null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
            null
        }
        // apply returns the fragment itself. When both lookups failed, the safe call skips the
        // bundle and null comes back. Otherwise the fragment's arguments are replaced by a bundle
        // holding only "index", which overwrites any arguments the Koin definition set.
        return fragment.apply { this?.arguments = bundleOf("index" to index) }
    }

    /**
     * Uses the same two-step lookup as getOverlayFragment: drone scope, then root scope on a null
     * scope or any exception, with each failure logged and the result tagged with the same "index"
     * argument.
     */
    override val pillbarFragment: AbstractPillbarFragment? get() {
        val component: DroneComponent = this
        val parameters: () -> DefinitionParameters = { parametersOf(camera) }
        // Resolve from the drone scope first, then fall back to the root scope
        val scope = component.scopeHolder.scope.get() as Scope?
        val fragment = scope?.let {
            try {
                it.get<AbstractPillbarFragment>(null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
        } ?: try {
            component.getKoin().rootScope.get<AbstractPillbarFragment>(null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
            null
        }
        return fragment.apply { this?.arguments = bundleOf("index" to index) }
    }

    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() = camera.shutterSpeed

    override val supportedApertures: Observable<List<Float>> get() = camera.supportedApertures

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() =
        camera.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>> get() = camera.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() = camera.supportedShutterSpeeds

    override val tapAvailability: Observable<TapControl.Availability> get() = camera.tapAvailability

    override val tapPoint: Observable<TapControl.TapPoint> get() = camera.tapPoint

    override val zoomFactor: Observable<Float> get() = zoomDelegate.zoomFactor

    override val isZoomEnabled: Observable<Boolean> get() = zoomDelegate.isZoomEnabled

    override fun destroyZoom() = zoomDelegate.destroyZoom()

    override fun resetZoom(): Completable = zoomDelegate.resetZoom()

    override fun setAperture(aperture: Float): Completable = camera.setAperture(aperture)

    override fun setExposeValue(value: ExposureCompensation): Completable = camera.setExposeValue(value)

    override fun setExposureCompensation(value: ExposureCompensation): Completable = camera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable = camera.setExposureMode(mode)

    override fun setFocusValue(value: Int): Completable = camera.setFocusValue(value)

    override fun setIso(iso: Iso): Completable = camera.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable = camera.setShutterSpeed(speed)

    override fun setTapPoint(point: TapControl.TapPoint): Completable = camera.setTapPoint(point)

    /**
     * startZoom, stopZoom, resetZoom and destroyZoom all go through the delegate, so this class
     * never sends a zoom command to the camera itself.
     */
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable = zoomDelegate.startZoom(command, speed)

    override fun stopZoom(): Completable = zoomDelegate.stopZoom()
}
