/*
 * Adapts a Z30Camera to the continuous-zoom and manual-exposure control contracts. Exposure values
 * and setters forward straight to the camera, while zoom state and commands go through a
 * ContinuousZoomControlDelegate built from the same camera. The overlay and pill-bar fragments are
 * resolved from Koin on every read, with the camera as the definition parameter. Each resolved
 * fragment gets this control's index as an argument. destroy tears down zoom before running the
 * base class cleanup.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.camera.Z30Camera
import com.selbenex.dji4system.model.sensor.control.delegate.ContinuousZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.type.ContinuousZoomControl
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal class Z30Control(private val camera: Z30Camera) : BaseControl(camera),
        ContinuousZoomControl,
        ManualControl {

    private val continuousZoomControlDelegate = ContinuousZoomControlDelegate(camera)

    // Resolved from the drone scope first, then from the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // The camera is the only injection parameter, so the definition that builds the
            // fragment receives this control's Z30Camera.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            // A null scope skips the first lookup entirely and goes straight to the root scope.
            val scope: Scope? = scopeHolder.scope.get()
            val fragment = scope?.let {
                try {
                    // A failure here is logged and turned into null. The elvis operator then
                    // retries in the root scope, as it also does when the definition yields null.
                    it.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                    null
                }
            } ?: try {
                // If the root scope also fails, the error is logged and the getter returns null
                // instead of throwing.
                getKoin().rootScope.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
                null
            }
            // Runs on every read, storing this control's index under the key "index" for the
            // fragment to read back. Nothing is set when no fragment was found.
            fragment?.setArguments(bundleOf("index" to index))
            return fragment
        }

    // Resolved from the drone scope first, then from the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            // Same two-step lookup as overlayFragment, keyed on the pill-bar type; the log message
            // and the arguments follow the same pattern.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            val scope: Scope? = scopeHolder.scope.get()
            val fragment = scope?.let {
                try {
                    it.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                    null
                }
            } ?: try {
                getKoin().rootScope.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
                null
            }
            fragment?.setArguments(bundleOf("index" to index))
            return fragment
        }

    override val aperture get() = camera.aperture
    override val exposureCompensation get() = camera.exposureCompensation
    override val exposureMode get() = camera.exposureMode
    override val iso get() = camera.iso
    override val shutterSpeed get() = camera.shutterSpeed
    override val supportedApertures get() = camera.supportedApertures
    override val supportedExposureCompensations get() = camera.supportedExposureCompensations
    override val supportedIsos get() = camera.supportedIsos
    override val supportedShutterSpeeds get() = camera.supportedShutterSpeeds

    override val zoomFactor get() = continuousZoomControlDelegate.zoomFactor
    override val isZoomEnabled get() = continuousZoomControlDelegate.isZoomEnabled

    /**
     * Zoom is torn down through the delegate first, and the base class cleanup runs only after it.
     */
    override fun destroy() {
        destroyZoom()
        super.destroy()
    }

    /**
     * Zoom lifecycle and commands all go to the delegate, so the delegate owns any zoom state, not
     * this class.
     */
    override fun destroyZoom() = continuousZoomControlDelegate.destroyZoom()
    override fun pollZoomFactor() = continuousZoomControlDelegate.pollZoomFactor()
    override fun resetZoom() = continuousZoomControlDelegate.resetZoom()

    override fun setAperture(aperture: Float) = camera.setAperture(aperture)
    override fun setExposureCompensation(value: ExposureCompensation) = camera.setExposureCompensation(value)
    override fun setExposureMode(mode: ExposureMode) = camera.setExposureMode(mode)
    override fun setIso(iso: Iso) = camera.setIso(iso)
    override fun setShutterSpeed(speed: ShutterSpeed) = camera.setShutterSpeed(speed)

    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed) = continuousZoomControlDelegate.startZoom(command, speed)
    override fun stopZoom() = continuousZoomControlDelegate.stopZoom()
    /**
     * pollZoomFactor is called first, and its return value serves only as the receiver of run, so
     * it is unused. The result of camera.setZoomPoint is what this method returns.
     */
    fun setZoomPoint(point: Point2d) = pollZoomFactor().run { camera.setZoomPoint(point) }
}
