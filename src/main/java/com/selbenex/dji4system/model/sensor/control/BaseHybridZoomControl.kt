/*
 * Extends the base camera control with manual exposure and smooth zoom. Exposure reads and writes
 * pass straight through to the ManualCamera. Zoom commands, the zoom factor and zoom availability
 * go through a HybridZoomControlDelegate built once from the HybridZoomCamera. It resolves a
 * pillbar fragment through Koin the same way the base class resolves its action fragment, and it
 * tears down zoom before the base teardown runs.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.dji4system.model.sensor.camera.type.HybridZoomCamera
import com.selbenex.dji4system.model.sensor.control.delegate.HybridZoomControlDelegate
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The base class keeps its camera private, so this class holds its own reference for the pillbar
 * lookup. The hybrid zoom camera is used only to build the delegate.
 */
class BaseHybridZoomControl(
    private val camera: DpsCamera,
    hybridZoomCamera: HybridZoomCamera,
    private val manualCamera: ManualCamera,
) : BaseControl(camera), ManualControl, SmoothZoomControl {

    /**
     * All zoom calls below go to this single instance, which is created when the control is
     * constructed.
     */
    private val hybridZoomControlDelegate = HybridZoomControlDelegate(hybridZoomCamera)

    /**
     * Zoom is destroyed first, before the inherited teardown in super.destroy runs.
     */
    override fun destroy() {
        destroyZoom()
        super.destroy()
    }

    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            val component: DroneComponent = this
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            val scope: Scope? = component.scopeHolder.scope.get()
            // Look up in the drone scope first, then fall back to the root scope
            val fragment = scope?.let {
                try {
                    it.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                    )
                    null
                }
            } ?: try {
                component.getKoin().rootScope.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                )
                null
            }
            // The index argument is written on every access, and it replaces any earlier arguments
            // bundle on the fragment.
            fragment?.arguments = bundleOf("index" to index)
            return fragment
        }

    /**
     * Also invoked from destroy, so zoom teardown happens whenever the control is destroyed.
     */
    override fun destroyZoom() = hybridZoomControlDelegate.destroyZoom()

    /**
     * Exposure getters return the camera's streams unchanged, and an empty Optional reaches the
     * caller as is.
     */
    override val aperture: Observable<Optional<Float>> get() = manualCamera.aperture

    override val exposureCompensation: Observable<Optional<ExposureCompensation>> get() =
        manualCamera.exposureCompensation

    override val exposureMode: Observable<Optional<ExposureMode>> get() = manualCamera.exposureMode

    override val iso: Observable<Optional<Iso>> get() = manualCamera.iso

    override val shutterSpeed: Observable<Optional<ShutterSpeed>> get() = manualCamera.shutterSpeed

    override val supportedApertures: Observable<List<Float>> get() = manualCamera.supportedApertures

    override val supportedExposureCompensations: Observable<List<ExposureCompensation>> get() =
        manualCamera.supportedExposureCompensations

    override val supportedIsos: Observable<List<Iso>> get() = manualCamera.supportedIsos

    override val supportedShutterSpeeds: Observable<List<ShutterSpeed>> get() =
        manualCamera.supportedShutterSpeeds

    /**
     * The zoom factor and zoom availability come from the delegate, not from the ManualCamera.
     */
    override val zoomFactor: Observable<Float> get() = hybridZoomControlDelegate.zoomFactor

    override val isZoomEnabled: Observable<Boolean> get() = hybridZoomControlDelegate.isZoomEnabled

    override fun resetZoom(): Completable = hybridZoomControlDelegate.resetZoom()

    /**
     * Setters return the camera's own Completable, so completion and errors reach the caller
     * directly.
     */
    override fun setAperture(aperture: Float): Completable = manualCamera.setAperture(aperture)

    override fun setExposureCompensation(value: ExposureCompensation): Completable =
        manualCamera.setExposureCompensation(value)

    override fun setExposureMode(mode: ExposureMode): Completable = manualCamera.setExposureMode(mode)

    override fun setIso(iso: Iso): Completable = manualCamera.setIso(iso)

    override fun setShutterSpeed(speed: ShutterSpeed): Completable = manualCamera.setShutterSpeed(speed)

    /**
     * Command and speed are forwarded unchanged, and stopZoom below ends a zoom started here.
     */
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable =
        hybridZoomControlDelegate.startZoom(command, speed)

    override fun stopZoom(): Completable = hybridZoomControlDelegate.stopZoom()
}
