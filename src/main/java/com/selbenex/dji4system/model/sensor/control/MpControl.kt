/*
 * Adapts an MpCamera to manual exposure, step zoom and tap control. Exposure, focus and tap calls
 * forward to the camera, and the overlay and pillbar fragments are resolved through Koin from the
 * drone scope first, then the root scope. Zoom moves only through the fixed digital factors in
 * ZoomFactors. stepZoom reads the current factor once, picks a neighbouring factor and sends it to
 * the camera, and on success it records that factor in digitalFactor. getZoomFactor merges the
 * recorded factor with the one the camera reports and prefers the recorded one.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf
import com.selbenex.dji4system.model.sensor.camera.MpCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.next
import com.selbenex.pilotkit.common.extension.previous
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.TreeSet
import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class MpControl(private val camera: MpCamera) : BaseControl(camera), ManualControl, StepZoomControl, TapControl {

    override val aperture: Observable<Optional<Float>> get() = camera.aperture

    /**
     * Starts as an empty Optional, so the combined zoom stream can emit as soon as the camera
     * reports a factor. It must stay declared above zoomFactorStream, because properties
     * initialise in order and combineLatest captures this relay when the stream is built. Nothing
     * here empties it again, so once a step completes the camera's own factor is hidden: if the
     * camera reports 1.3f and the last step stored 1.5f, subscribers see 1.5f.
     */
    private val digitalFactor: BehaviorRelay<Optional<Float>> = BehaviorRelay
        .createDefault(Optional())

    override val exposeValue: Observable<TapControl.ExposureValues> get() = camera.exposeValue

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() = camera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() = camera.exposureMode

    override val focusValue: Observable<TapControl.FocusValues> get() = camera.focusValue

    override val iso: Observable<Optional<Iso>> get() = camera.iso

    /**
     * Lookup order and failure handling match getPillbarFragment. A null scope or an exception
     * falls through to the root scope, and a null result skips the "index" bundle.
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
        return fragment.apply { this?.arguments = bundleOf("index" to index) }
    }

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

    /**
     * combineLatest waits for every source, so this stream emits nothing until
     * camera.digitalZoomFactor produces its first value.
     */
    override val zoomFactor: Observable<Float> get() = zoomFactorStream

    override fun setAperture(aperture: Float): Completable = camera.setAperture(aperture)

    override fun setExposeValue(value: ExposureCompensation): Completable = camera.setExposeValue(value)

    override fun setExposureCompensation(value: ExposureCompensation): Completable = camera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable = camera.setExposureMode(mode)

    override fun setFocusValue(value: Int): Completable = camera.setFocusValue(value)

    override fun setIso(iso: Iso): Completable = camera.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable = camera.setShutterSpeed(speed)

    override fun setTapPoint(point: TapControl.TapPoint): Completable = camera.setTapPoint(point)

    /**
     * ZoomFactors is ascending, so this always returns to 1f. The relay is updated only after the
     * camera call completes, so a failed call leaves the previously stepped factor in place.
     */
    override fun stepOut(): Completable = camera.setDigitalZoomFactor(ZoomFactors.first())
        .doOnComplete { digitalFactor.accept(Optional(ZoomFactors.first())) }

    /**
     * take(1) takes a single snapshot of the current factor, which is the stepped value when one
     * exists and the camera's value otherwise. cycle is passed only when zooming in. If next or
     * previous yields null, the !! throws inside flatMapCompletable and the returned Completable
     * fails with a NullPointerException, leaving the factor unchanged. Until the camera confirms
     * the new factor, readers still see the old one.
     */
    override fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean): Completable =
        zoomFactor.take(1).flatMapCompletable { factor ->
            when (command) {
                is ZoomCommand.In -> ZoomFactors.next(factor, cycle)
                is ZoomCommand.Out -> ZoomFactors.previous(factor)
            }!!.let { camera.setDigitalZoomFactor(it).doOnComplete { digitalFactor.accept(Optional(it)) } }
        }

    // The last stepped factor takes precedence over the one reported by the camera
    private val zoomFactorStream: Observable<Float> =
        Observable.combineLatest(camera.digitalZoomFactor.toObservable(), digitalFactor,
            BiFunction<Float, Optional<Float>, Float> { live, interpolated -> interpolated.value ?: live })

    companion object {
        // Shared by every MpControl instance. Because the TreeSet is sorted ascending, first() is
        // 1f and the largest factor is 2f.
        val ZoomFactors: TreeSet<Float> = sortedSetOf(1f, 1.25f, 1.5f, 2f)
    }
}
