/*
 * Turns each C button press into one hardware or view command. Every click reads the action
 * currently assigned to the button and dispatches it to a private helper or to a subclass hook.
 * Each helper takes one snapshot of the current sensor or flight controller, acts only when that
 * object supports the needed control, and otherwise completes without doing anything. Subclasses
 * supply the flight controller stream, gimbal manager, view source service and beacon and
 * spotlight toggles. The click subscription starts when the object is built and stays active until
 * destroy is called.
 */
package com.selbenex.pilotkit.model.remotecontroller

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.manager.sensor.gimbal.GimbalManager
import com.selbenex.pilotkit.model.flightcontroller.type.ArmLedFlightController
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.FlatFieldControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.model.sensor.gimbal.ResetGimbal
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.system.ViewSourceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function3

/**
 * Binds C button actions to the flight controller, gimbal, camera, and view source services.
 */
abstract class AbstractCButtonBinding(
    action: Observable<CButtonAction>,
    onClick: Observable<*>,
) : Destroyable {
    
    /**
     * Subscribed at construction. For each click, take(1) reads only the action assigned at that
     * moment, so a later change applies to the next press. flatMapCompletable does not queue
     * clicks, so a new press can run while an earlier command is still in progress.
     * onErrorComplete applies to each click, so a failing command does not end the click
     * subscription.
     */
    private val rxDisposable: Disposable = onClick.flatMapCompletable {
        action.take(1).flatMapCompletable {
            when (it) {
                CButtonAction.AugmentedReality -> toggleAugmentedReality()
                CButtonAction.CameraFocus -> centerCameraFocus()
                CButtonAction.GimbalCycle -> cycleGimbalPreset()
                CButtonAction.GimbalReset -> resetGimbalAttitude()
                CButtonAction.LightBeacon -> toggleBeacon()
                CButtonAction.LightFront -> toggleFrontLed()
                CButtonAction.LightRear -> toggleRearLed()
                CButtonAction.LightSpotlight -> toggleSpotlight()
                CButtonAction.ModeCycle -> cycleDisplayMode()
                CButtonAction.ModeMix -> setDisplayMode(DisplayMode.Mix)
                CButtonAction.ModePictureInPicture -> setDisplayMode(DisplayMode.PictureInPicture)
                CButtonAction.ModeSideBySide -> setDisplayMode(DisplayMode.SideBySide)
                CButtonAction.ModeThermal -> setDisplayMode(DisplayMode.Thermal)
                CButtonAction.ModeVisual -> setDisplayMode(DisplayMode.Visual)
                CButtonAction.ModeZoom -> setDisplayMode(DisplayMode.Zoom)
                // An unassigned button completes at once and sends nothing.
                CButtonAction.None -> Completable.complete()
                CButtonAction.Rangefinder -> toggleRangefinder()
                CButtonAction.ThermalFfc -> setFlatFieldCorrection()
                CButtonAction.ViewSourceSwap -> swapSources()
                CButtonAction.ZoomIn -> stepZoom(ZoomCommand.In())
                CButtonAction.ZoomOut -> stepZoom(ZoomCommand.Out)
                CButtonAction.ZoomReset -> resetZoom()
            }.onErrorComplete()
        }
    }.subscribe()
    
    /**
     * Disposing stops listening for clicks and cancels any command still in flight.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }
    
    
    /*
     * Abstract Implementation
     */
    
    protected abstract val flightController: Observable<out FlightController>
    
    /**
     * Declared for subclasses; no helper here reads it.
     */
    protected abstract val gimbalManager: GimbalManager<*>
    
    /**
     * Supplies the current sensor, which most helpers read once per click, and performs the
     * primary/secondary swap.
     */
    protected abstract val viewSourceService: ViewSourceService
    
    /**
     * Subclasses define what toggling the beacon sends; errors are absorbed by the click pipeline.
     */
    protected abstract fun toggleBeacon(): Completable
    
    /**
     * Subclasses define what toggling the spotlight sends; errors are absorbed by the click
     * pipeline.
     */
    protected abstract fun toggleSpotlight(): Completable
    
    /**
     * Defaults to a no-op, so the AugmentedReality action does nothing unless a subclass overrides
     * it.
     */
    protected open fun toggleAugmentedReality(): Completable = Completable.complete()
    
    
    /*
     * Service Helpers
     */
    
    private fun centerCameraFocus(): Completable =
        viewSourceService.currentSensor.switchMap {
            (it.value?.control as? TapControl)?.let { control ->
                control.tapAvailability
                    ?.take(1)
                    ?.map { Pair(control, it) }
            }
                ?: Observable.just(Pair<TapControl?, TapControl.Availability>(null, TapControl.Availability.NotShown))
        }.take(1).flatMapCompletable { (control, availability) ->
            val focalPoint = Point2d(0.5, 0.5)
            // Focuses on the frame centre, (0.5, 0.5) in normalized coordinates. This happens only
            // when tap availability is Enabled with focus allowed. A sensor without a TapControl,
            // or without an availability stream, falls back to (null, NotShown) and completes
            // without sending anything.
            control?.takeIf { (availability as? TapControl.Availability.Enabled)?.isFocusEnabled == true }?.setTapPoint(
                TapControl.TapPoint(focalPoint, true, false)
            ).orComplete()
        }
    
    /**
     * combineLatest waits until all three streams have emitted, and take(1) then uses that first
     * snapshot. With modes [Visual, Thermal, Mix], current Thermal (index 1) gives index 2, Mix.
     * Current Mix gives 3 % 3 = 0, Visual. A current mode missing from the list gives index -1 + 1
     * = 0.
     */
    private fun cycleDisplayMode(): Completable =
        Observable.combineLatest(
            viewSourceService.currentSensor.map { Optional(it.value?.control) },
            viewSourceService.currentSensor.switchMap {
                (it.value?.control as? DisplayModeControl)?.displayMode.mapNull()
            },
            viewSourceService.currentSensor.switchMap {
                (it.value?.control as? DisplayModeControl)?.supportedDisplayModes.mapNull()
                    .toObservable()
            },
            Function3(
                fun(control: Optional<Control>, currentMode: Optional<DisplayMode>, displayModes: Optional<List<DisplayMode>>) =
                    Triple(
                        control.value as? DisplayModeControl,
                        currentMode.value,
                        displayModes.value
                    )
            )
        ).take(1).flatMapCompletable { (control, currentMode, displayModes) ->
            val nextIndex = displayModes?.let { modes -> (modes.indexOf(currentMode) + 1) % modes.size }
            // nextIndex is non-null only when displayModes is non-null, so both !! assertions hold
            // inside this branch.
            control
                ?.takeIf { _ -> nextIndex != null }
                ?.setDisplayMode(displayModes!![nextIndex!!])
                .orComplete()
        }
    
    /**
     * Only a PresetGimbal can cycle presets; any other gimbal, or no sensor, falls through to
     * orComplete.
     */
    private fun cycleGimbalPreset(): Completable =
        viewSourceService.currentSensor.take(1).flatMapCompletable {
            (it.value?.gimbal as? PresetGimbal)?.cyclePreset().orComplete()
        }
    
    /**
     * Resets attitude only for a ResetGimbal; other gimbals fall through to orComplete.
     */
    private fun resetGimbalAttitude(): Completable =
        viewSourceService.currentSensor.take(1).flatMapCompletable {
            (it.value?.gimbal as? ResetGimbal)?.resetAttitude(true).orComplete()
        }
    
    /**
     * Smooth zoom is tried first. Otherwise a step-zoom control steps out once. Because orComplete
     * sits only on the step branch, a sensor with neither control falls through to it.
     */
    private fun resetZoom(): Completable =
        viewSourceService.currentSensor.take(1).flatMapCompletable {
            (it.value?.control as? SmoothZoomControl)?.resetZoom()
                ?: (it.value?.control as? StepZoomControl)?.stepOut().orComplete()
        }
    
    /**
     * zip pairs the first control with the first supported-mode list from the same sensor. A
     * sensor that is not a DisplayModeControl yields an empty list, so the requested mode is never
     * applied to it.
     */
    private fun setDisplayMode(displayMode: DisplayMode): Completable =
        Observable.zip(
            viewSourceService.currentSensor.map { Optional(it.value?.control) },
            viewSourceService.currentSensor.flatMap {
                (it.value?.control as? DisplayModeControl)?.supportedDisplayModes?.toObservable()
                    ?: Observable.just(emptyList())
            },
            BiFunction(
                fun(control: Optional<Control>, displayModes: List<DisplayMode>) =
                    Pair(
                        control.value as? DisplayModeControl,
                        displayModes
                    )
            )
        ).take(1).flatMapCompletable { (control, displayModes) ->
            if (displayModes.contains(displayMode)) {
                // The requested mode is sent only when it appears in the supported list.
                control?.setDisplayMode(displayMode).orComplete()
            } else {
                // Modes the sensor does not list are ignored, so the press does nothing.
                Completable.complete()
            }
        }
    
    /**
     * Triggers a flat-field correction only when the current control is a FlatFieldControl.
     */
    private fun setFlatFieldCorrection(): Completable =
        viewSourceService.currentSensor.take(1).flatMapCompletable {
            (it.value?.control as? FlatFieldControl)?.setFlatFieldCorrection().orComplete()
        }
    
    /**
     * Steps zoom only on a StepZoomControl; smooth-zoom-only sensors ignore ZoomIn and ZoomOut.
     */
    private fun stepZoom(stepCommand: ZoomCommand): Completable =
        viewSourceService.currentSensor.take(1).flatMapCompletable {
            (it.value?.control as? StepZoomControl)?.stepZoom(stepCommand, false).orComplete()
        }
    
    /**
     * The swap runs synchronously at subscription time. An exception from it goes to onError,
     * which the click pipeline absorbs.
     */
    private fun swapSources(): Completable =
        Completable.create { emitter ->
            viewSourceService.swapPrimarySecondarySources()
            // Completes only after the swap call has returned.
            emitter.onComplete()
        }
    
    /**
     * Writes the opposite of the current front LED state: true leads to setFrontLedEnabled(false).
     * A controller without arm LEDs reports false and is cast to null, so nothing is sent.
     */
    private fun toggleFrontLed(): Completable =
        Observable.combineLatest(
            flightController,
            flightController.switchMap {
                (it as? ArmLedFlightController)?.isFrontLedEnabled
                    ?: Observable.just(false)
            },
            BiFunction(
                fun(controller: FlightController, enabled: Boolean) =
                    Pair(
                        controller as? ArmLedFlightController,
                        enabled
                    )
            )
        ).take(1).flatMapCompletable { (controller, isLedEnabled) ->
            controller?.setFrontLedEnabled(!isLedEnabled).orComplete()
        }
    
    /**
     * The rangefinder counts as on only while its info is Either.Left. A Right value, or no info
     * stream, counts as off, so the press sends setRangefinderEnabled(true).
     */
    private fun toggleRangefinder(): Completable =
        Observable.combineLatest(
            viewSourceService.currentSensor.map { Optional(it.value?.control) },
            viewSourceService.currentSensor.flatMap {
                (it.value?.control as? RangefinderControl)?.rangefinderInfo.mapNull()
            },
            BiFunction(
                fun(control: Optional<Control>, rangefinderInfo: Optional<Either<RangefinderInfo, Unit>>) =
                    Pair(
                        control.value as? RangefinderControl,
                        rangefinderInfo.value is Either.Left
                    )
            )
        ).take(1).flatMapCompletable { (control, isRangefinderEnabled) ->
            control?.setRangefinderEnabled(!isRangefinderEnabled).orComplete()
        }
    
    /**
     * Mirrors toggleFrontLed for the rear LED: the current state is read once and its inverse is
     * written, only on an ArmLedFlightController.
     */
    private fun toggleRearLed(): Completable =
        Observable.combineLatest(
            flightController,
            flightController.switchMap {
                (it as? ArmLedFlightController)?.isRearLedEnabled
                    ?: Observable.just(false)
            },
            BiFunction(
                fun(controller: FlightController, enabled: Boolean) =
                    Pair(
                        controller as? ArmLedFlightController,
                        enabled
                    )
            )
        ).take(1).flatMapCompletable { (controller, isLedEnabled) ->
            controller?.setRearLedEnabled(!isLedEnabled).orComplete()
        }
    
}
