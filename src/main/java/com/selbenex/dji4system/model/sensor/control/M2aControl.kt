/*
 * Adapts an M2aCamera to the sensor control interfaces the UI works with. Most properties and
 * setters pass straight through to the camera. Flat-field correction, thermal overlay, the thermal
 * zoom level reading and all hybrid zoom state go through delegates built from the same camera.
 * Overlay and pillbar fragments are resolved through Koin and tagged with this control's index.
 * Setting a thermal zoom level first reads the current display mode, because side-by-side view
 * also moves the visual camera's focal length.
 */
package com.selbenex.dji4system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import androidx.core.os.bundleOf

import com.selbenex.dji4system.model.sensor.ThermalZoomLevel
import com.selbenex.dji4system.model.sensor.camera.M2aCamera
import com.selbenex.dji4system.model.sensor.control.delegate.FlatFieldControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.HybridZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji4system.model.sensor.control.delegate.ThermalZoomControlDelegate
import com.selbenex.dji4system.model.sensor.control.type.ThermalSceneControl
import com.selbenex.dji4system.model.sensor.control.type.ThermalZoomControl
import com.selbenex.dji4system.ui.systeminfo.m2a.M2aSystemInfoFragment
import com.selbenex.pilotkit.common.extension.span
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.ExposureMode
import com.selbenex.pilotkit.model.sensor.camera.Iso
import com.selbenex.pilotkit.model.sensor.camera.ShutterSpeed
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.ManualControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.common.camera.SettingsDefinitions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function3

import kotlin.math.max
import kotlin.math.roundToInt

import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.ext.getFullName

/**
 * One instance wraps one camera, and every delegate below is built from that same camera. This
 * keeps the delegated state, such as zoom and overlay, in step with the pass-through properties.
 */
internal class M2aControl(private val camera: M2aCamera) :
    BaseControl(camera),
    DisplayModeControl,
    FlatFieldControl,
    ManualControl,
    SmoothZoomControl,
    TapControl,
    ThermalOverlayControl,
    ThermalSceneControl,
    ThermalZoomControl
{
    // The lambda creates a new M2aSystemInfoFragment each time it is invoked, so no fragment
    // instance is shared between openings.
    override val systemInfoButton =
        ThermalSystemInfoButton { M2aSystemInfoFragment() }

    private val flatFieldControlDelegate =
        FlatFieldControlDelegate(camera)

    // All zoom reads and commands (zoomFactor, isZoomEnabled, start, stop, reset and destroy) go
    // through this one delegate, so they share its state.
    private val hybridZoomControlDelegate =
        HybridZoomControlDelegate(camera, 2)

    private val thermalOverlayControlDelegate =
        ThermalOverlayControlDelegate(camera, camera)

    private val thermalZoomControlDelegate =
        ThermalZoomControlDelegate(camera)

    // The zoom delegate is released before the base class tears down.
    override fun destroy() {
        destroyZoom()
        super.destroy()
    }

    // Resolves the overlay fragment with the camera as the Koin parameter. If there is no drone
    // scope, or the scoped lookup throws, the error is logged and the root scope is tried. The
    // method returns null only when both attempts fail.
    override val overlayFragment: AbstractOverlayFragment? get() {
        val parameters: ParametersDefinition = { parametersOf(camera) }
        // Look up in the drone scope first, then fall back to the root scope
        val fragment = scopeHolder.scope.get()?.let { scope ->
            try {
                // The parameters lambda passes this control's camera to the fragment's definition,
                // so the overlay is bound to this sensor.
                scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                )
                null
            }
        } ?: try {
            getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error(
                "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
            )
            null
        }
        // The new bundle replaces any arguments the definition set. Android only accepts arguments
        // before the fragment's state is saved, so this must happen before the fragment is added.
        return fragment?.apply { arguments = bundleOf("index" to index) }
    }

    // Uses the same two-step lookup, logging and index tagging as getOverlayFragment, but for the
    // pillbar fragment.
    override val pillbarFragment: AbstractPillbarFragment? get() {
        val parameters: ParametersDefinition = { parametersOf(camera) }
        // Look up in the drone scope first, then fall back to the root scope
        val fragment = scopeHolder.scope.get()?.let { scope ->
            try {
                scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                )
                null
            }
        } ?: try {
            getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error(
                "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
            )
            null
        }
        return fragment?.apply { arguments = bundleOf("index" to index) }
    }

    override fun setDisplayMode(mode: DisplayMode): Completable {
        // concatArray subscribes in order, so the overlay is cleared to None first. The display
        // mode is set only after that completes, and if clearing fails the mode is never changed.
        return Completable.concatArray(
            setThermalOverlay(ThermalOverlay.None),
            camera.setDisplayMode(mode)
        )
    }

    override fun setThermalZoomLevel(level: ThermalZoomLevel): Completable {
        // take(1) acts on the mode at the moment of subscription. If displayMode never emits, the
        // returned Completable never completes.
        return displayMode
            .take(1)
            .flatMapCompletable { mode ->
                when (mode) {
                    DisplayMode.SideBySide -> setSideBySideZoomLevel(level)
                    else -> camera.setThermalZoomFactor(level.value)
                }
            }
    }

    // The maximum follows camera mode: video allows X4, photo allows X16, and any other mode
    // allows X1. It is emitted again whenever cameraMode emits.
    fun getMaxThermalZoomLevel(): Observable<ThermalZoomLevel> {
        return camera.cameraMode
            .map { mode ->
                when (mode) {
                    CameraMode.RecordVideo -> ThermalZoomLevel.X4
                    CameraMode.ShootPhoto -> ThermalZoomLevel.X16
                    else -> ThermalZoomLevel.X1
                }
            }
    }

    // Maps the thermal factor linearly onto the visual camera's focal-length range. First t =
    // max((factor − minHybrid) / (maxHybrid − minHybrid), 0). The focal length is then round(first
    // + t · span), clamped into the range. For example, with min 1, max 5 and factor 3, t is 0.5;
    // for a range starting at 10 with a span of 40, the result is 30. A factor below the minimum
    // gives t = 0 and so the shortest focal length.
    private fun setSideBySideZoomLevel(level: ThermalZoomLevel): Completable {
        // mergeArray runs both parts concurrently and completes only when both complete; an error
        // in either fails the whole call. combineLatest waits until all three sources have
        // emitted, and take(1) uses only the first combination.
        return Completable.mergeArray(
            camera.setThermalZoomFactor(level.value),
            Observable
                .combineLatest(
                    camera.maxHybridZoomFactor,
                    camera.minHybridZoomFactor,
                    camera.hybridZoomSpec.toObservable(),
                    Function3 { maxHybridZoomFactor: Float,
                                minHybridZoomFactor: Float,
                                spec: SettingsDefinitions.HybridZoomSpec ->

                        val range = IntRange(
                            spec.minHybridFocalLength,
                            spec.maxHybridFocalLength
                        )

                        // Map the thermal zoom factor proportionally onto the hybrid focal length range
                        val factor = level.factor

                        (factor - minHybridZoomFactor)
                            .let { max(it / (maxHybridZoomFactor - minHybridZoomFactor), 0.0f) }
                            .let { range.first + it * range.span }
                            .let { it.roundToInt() }
                            .coerceIn(range)
                    }
                )
                .take(1).flatMapCompletable { focalLength ->
                    camera.setFocalLength(focalLength)
                }
        )
    }

    // Releases only the hybrid zoom delegate. destroy also calls this method.
    override fun destroyZoom() {
        hybridZoomControlDelegate.destroyZoom()
    }

    // These getters are evaluated on every access and return the camera's current values rather
    // than cached copies.
    override val aperture
        get() = camera.aperture
    override val displayMode
        get() = camera.displayMode
    override val exposeValue
        get() = camera.exposeValue
    override val exposureCompensation
        get() = camera.exposureCompensation
    override val exposureMode
        get() = camera.exposureMode
    override val focusValue
        get() = camera.focusValue
    override val iso
        get() = camera.iso
    override val measureAreaAggregate
        get() = camera.measureAreaAggregate
    override val measureSpotTemperature
        get() = camera.measureSpotTemperature
    override val shutterSpeed
        get() = camera.shutterSpeed
    override val supportedApertures
        get() = camera.supportedApertures
    override val supportedDisplayModes
        get() = camera.supportedDisplayModes
    override val supportedExposureCompensations
        get() = camera.supportedExposureCompensations
    override val supportedIsos
        get() = camera.supportedIsos
    override val supportedShutterSpeeds
        get() = camera.supportedShutterSpeeds
    override val tapAvailability
        get() = camera.tapAvailability
    override val tapPoint
        get() = camera.tapPoint
    // Overlay state comes from the delegate that also handles setThermalOverlay, so reads and
    // writes go through one source.
    override val thermalOverlay
        get() = thermalOverlayControlDelegate.thermalOverlay
    override val thermalZoomLevel
        get() = thermalZoomControlDelegate.thermalZoomLevel
    // zoomFactor and isZoomEnabled come from the hybrid delegate, which is what startZoom,
    // stopZoom and resetZoom change.
    override val zoomFactor
        get() = hybridZoomControlDelegate.zoomFactor
    override val isMeasureAreaEnabled
        get() = camera.isMeasureAreaEnabled
    override val isMeasureSpotMovable
        get() = camera.isMeasureSpotMovable
    override val isZoomEnabled
        get() = hybridZoomControlDelegate.isZoomEnabled

    // Goes through the same delegate as the other zoom commands, so the reported zoomFactor
    // reflects the reset.
    override fun resetZoom(): Completable {
        return hybridZoomControlDelegate.resetZoom()
    }

    override fun setAperture(aperture: Float): Completable {
        return camera.setAperture(aperture)
    }

    override fun setExposeValue(value: ExposureCompensation): Completable {
        return camera.setExposeValue(value)
    }

    override fun setExposureCompensation(value: ExposureCompensation): Completable {
        return camera.setExposureCompensation(value)
    }

    override fun setExposureMode(mode: ExposureMode): Completable {
        return camera.setExposureMode(mode)
    }

    // Flat-field correction goes through its own delegate.
    override fun setFlatFieldCorrection(): Completable {
        return flatFieldControlDelegate.setFlatFieldCorrection()
    }

    override fun setFocusValue(value: Int): Completable {
        return camera.setFocusValue(value)
    }

    override fun setIso(iso: Iso): Completable {
        return camera.setIso(iso)
    }

    override fun setMeasureArea(rect: RectF): Completable {
        return camera.setMeasureArea(rect)
    }

    override fun setMeasureSpot(point: PointF): Completable {
        return camera.setMeasureSpot(point)
    }

    override fun setShutterSpeed(speed: ShutterSpeed): Completable {
        return camera.setShutterSpeed(speed)
    }

    override fun setTapPoint(point: TapControl.TapPoint): Completable {
        return camera.setTapPoint(point)
    }

    // setDisplayMode calls this with ThermalOverlay.None before changing the mode.
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable {
        return thermalOverlayControlDelegate.setThermalOverlay(overlay)
    }

    // Zoom is driven by direction and speed until stopZoom is called; both calls go through the
    // hybrid delegate.
    override fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable {
        return hybridZoomControlDelegate.startZoom(command, speed)
    }

    override fun stopZoom(): Completable {
        return hybridZoomControlDelegate.stopZoom()
    }
}
