/*
 * Adapts an A2sCamera to the manual, smooth-zoom and tap control contracts. Exposure, ISO,
 * shutter, aperture, tap and focus members pass straight through to the camera. Zoom members go
 * through a HybridZoomControlDelegate built on the same camera. The overlay and pillbar fragments
 * are looked up through Koin with the camera as a parameter, and each is tagged with this
 * control's index. destroy tears down zoom before the base cleanup runs.
 */
package com.selbenex.dji4system.model.sensor.control

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.camera.A2sCamera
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
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The single A2sCamera is shared with BaseControl and the zoom delegate, so every member below
 * acts on the same camera.
 */
class A2sControl(
  private val camera: A2sCamera
) : BaseControl(camera), ManualControl, SmoothZoomControl, TapControl {
  /**
   * Created eagerly from the camera. All zoom reads and commands go through it, and destroyZoom
   * tears it down.
   */
  private val zoomDelegate = HybridZoomControlDelegate(camera)

  /**
   * Tears down the zoom delegate first and then runs the BaseControl cleanup. Dropping the super
   * call would skip the base cleanup.
   */
  override fun destroy() {
    destroyZoom()
    super.destroy()
  }

  // Resolved from the drone scope first, falling back to the root scope
  override val overlayFragment: AbstractOverlayFragment?
    get() {
      // Typed as DroneComponent to reach scopeHolder and getKoin through this control's
      // supertypes.
      val component: DroneComponent = this
      // Wrapped in a lambda so the camera is supplied only when Koin actually builds the fragment.
      val parameters = { parametersOf(camera) }
      // When no drone scope is held, the let block is skipped and lookup goes straight to the root
      // scope.
      val scope = component.scopeHolder.scope.get() as Scope?
      val fragment = scope?.let {
        // A failure here is logged and turned into null. The elvis below then tries the root
        // scope, so a missing drone-scope binding does not surface as an error.
        try {
          it.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
          KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
          null
        }
      } ?: try {
        // If the root scope also fails, the error is logged and the getter returns null instead of
        // throwing.
        component.getKoin().rootScope.get<AbstractOverlayFragment?>(AbstractOverlayFragment::class, null, parameters)
      } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for " + AbstractOverlayFragment::class.getFullName())
        null
      }
      // Any resolved fragment gets a new bundle keyed "index" holding this control's index, which
      // replaces its previous arguments. Nothing is set when lookup returned null.
      fragment?.arguments = bundleOf("index" to index)
      return fragment
    }

  // Resolved from the drone scope first, falling back to the root scope
  override val pillbarFragment: AbstractPillbarFragment?
    get() {
      // Uses the same two-step lookup as overlayFragment, but for the pillbar fragment type.
      val component: DroneComponent = this
      val parameters = { parametersOf(camera) }
      val scope = component.scopeHolder.scope.get() as Scope?
      val fragment = scope?.let {
        try {
          it.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
          KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
          null
        }
      } ?: try {
        component.getKoin().rootScope.get<AbstractPillbarFragment?>(AbstractPillbarFragment::class, null, parameters)
      } catch (e: Exception) {
        KoinApplication.logger.error("Can't get instance for " + AbstractPillbarFragment::class.getFullName())
        null
      }
      fragment?.arguments = bundleOf("index" to index)
      return fragment
    }

  override fun destroyZoom() = zoomDelegate.destroyZoom()
  /**
   * Aperture and the exposure, ISO, shutter, tap and focus members below return the camera's
   * streams unchanged.
   */
  override val aperture: Observable<Optional<Float>>
    get() = camera.aperture
  override val exposeValue: Observable<TapControl.ExposureValues>
    get() = camera.exposeValue
  override val exposureCompensation: Observable<Optional<ExposureCompensation>>
    get() = camera.exposureCompensation
  override val exposureMode: Observable<Optional<ExposureMode>>
    get() = camera.exposureMode
  override val focusValue: Observable<TapControl.FocusValues>
    get() = camera.focusValue
  override val iso: Observable<Optional<Iso>>
    get() = camera.iso
  override val shutterSpeed: Observable<Optional<ShutterSpeed>>
    get() = camera.shutterSpeed
  override val supportedApertures: Observable<List<Float>>
    get() = camera.supportedApertures
  override val supportedExposureCompensations: Observable<List<ExposureCompensation>>
    get() = camera.supportedExposureCompensations
  override val supportedIsos: Observable<List<Iso>>
    get() = camera.supportedIsos
  override val supportedShutterSpeeds: Observable<List<ShutterSpeed>>
    get() = camera.supportedShutterSpeeds
  override val tapAvailability: Observable<TapControl.Availability>
    get() = camera.tapAvailability
  override val tapPoint: Observable<TapControl.TapPoint>
    get() = camera.tapPoint
  /**
   * Zoom reads and commands go through the delegate rather than the camera directly.
   */
  override val zoomFactor: Observable<Float>
    get() = zoomDelegate.zoomFactor
  override val isZoomEnabled: Observable<Boolean> get() = zoomDelegate.isZoomEnabled
  override fun resetZoom(): Completable = zoomDelegate.resetZoom()
  override fun setAperture(aperture: Float): Completable = camera.setAperture(aperture)
  override fun setExposeValue(value: ExposureCompensation): Completable = camera.setExposeValue(value)
  override fun setExposureCompensation(value: ExposureCompensation): Completable = camera.setExposureCompensation(value)
  override fun setExposureMode(mode: ExposureMode): Completable = camera.setExposureMode(mode)
  override fun setFocusValue(value: Int): Completable = camera.setFocusValue(value)
  override fun setIso(iso: Iso): Completable = camera.setIso(iso)
  override fun setShutterSpeed(speed: ShutterSpeed): Completable = camera.setShutterSpeed(speed)
  override fun setTapPoint(point: TapControl.TapPoint): Completable = camera.setTapPoint(point)
  override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable = zoomDelegate.startZoom(command, speed)
  override fun stopZoom(): Completable = zoomDelegate.stopZoom()
}
