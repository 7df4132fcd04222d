/*
 * Links the currently viewed sensor and the active external controller through reactive pipelines.
 * These pipelines apply incoming controller commands (scroll and continuous zoom, camera
 * activation, center-at, rectangle zoom, auto tracking) to the sensor's control, and the same
 * streams publish camera state back over data channels. The init block derives the sensor, control
 * and controller streams once, then puts every command subscription into one CompositeDisposable
 * that destroy() disposes. The isIdle flag is shared state: the drag and zoom pipeline clears it
 * whenever such a command arrives and sets it again after one quiet second, and the center-at flow
 * is filtered on it. bindToConnection reuses the derived streams, so channel data follows
 * whichever sensor is current.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.ecs.ActiveCamera
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.rxcoroutines.onErrorComplete
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSensorManager
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.system.ViewSourceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

import org.webrtc.PeerConnection

class BaseEcsSensorManager : EcsSensorManager, PilotCoreComponent {

    /**
     * Sensor streams come from the ViewSourceService; activeControl wraps the sensor's control in
     * an Optional, which is empty when there is no sensor or the sensor has no control.
     */
    private val activeSensor: Observable<Optional<Sensor>>
    private val activeControl: Observable<Optional<Control>>
    private val activeController: Observable<EcsController>
    /**
     * Starts true so center-at commands pass before any drag or zoom command has arrived; internal
     * so code holding this manager can read it.
     */
    internal val isIdle = AtomicBoolean(true)
    /**
     * Shared by the ActiveCamera and ZoomFactorCapabilities channels.
     */
    private val zoomFactors: Observable<Array<Float>>
    /**
     * Holds every subscription made in init, so one dispose call in destroy stops all command
     * handling.
     */
    private val rxDisposable: CompositeDisposable

    init {
        activeSensor = getKoin().get<ViewSourceService>().currentSensor
        activeControl = activeSensor.map { Optional(it.value?.control) }
        // Controllers that are not EcsController are dropped, so selectors downstream only see
        // commands while an ECS controller is active.
        activeController = getKoin().get<ExternalControlService>().activeController
            .filter { (it as? EcsController) != null }
            .map { it as EcsController }
        zoomFactors = activeControl
            .switchMap(ZoomFactorsMapper)
        // Each pipeline pairs the current control with a command stream; switchMapCompletable
        // disposes the work for the previous pair when the control or the command changes.
        rxDisposable = CompositeDisposable(
            Observables.combineLatest(
                activeControl,
                activeController.switchMap(ScrollZoomSelector)
            )
                .switchMapCompletable(ScrollZoomApplier).subscribe(),
            Observables.combineLatest(
                activeControl,
                activeController.switchMap(ActivateCameraSelector)
            )
                .switchMapCompletable(::applyControlDescription).subscribe(),
            IdleFilteredFlow(
                combine(
                    activeSensor.map(SensorToCenterAtHandler).asFlow(),
                    activeController.switchMap(ControllerToCenterCommand).asFlow(),
                    CenterAtPairing::invoke
                ),
                // only applied while no drag or zoom command is in progress
                this
            )
                // mapLatest cancels a still-running centerAt when a newer pair arrives, so only the
                // latest command completes. A null handler is skipped.
                .mapLatest(CenterAtRequestHandler::invoke)
                .asObservable()
                .subscribe(),
            // busy while drag or zoom commands arrive, idle again after a second without any
            Observables.combineLatest(
                activeController.switchMap(DragGimbalSelector)
                    .startWithItem(DsrDragGimbalCommand.Default),
                activeController.switchMap(RectangleZoomSelector)
                    .startWithItem(DsrRectangleZoomCommand.Default)
            )
            .doOnNext {
                // The startWithItem defaults let combineLatest emit at once on subscribe, so
                // isIdle also turns false briefly at start. Example: commands at 0 ms and 600 ms
                // keep it false until 1600 ms.
                isIdle.set(false)
            }
            .debounce(1000, TimeUnit.MILLISECONDS)
            .subscribe {
                // debounce passes an item only after 1000 ms with no further drag or
                // rectangle-zoom emission.
                isIdle.set(true)
            },
            Observables.combineLatest(
                activeControl,
                activeController.switchMap(::selectContinuousZoomCommand))
                .switchMapCompletable(::applyContinuousZoom).subscribe(),
            combine(
                activeControl.asFlow(),
                activeSensor.map(::centerAtHandlerOfSensor).asFlow(),
                activeController.switchMap(::selectRectangleZoomCommand).asFlow(),
                ::combineRectangleZoomInputs
            )
                .mapLatest { (control, handler, command) ->
                    onErrorComplete {
                        // mapLatest cancels a still-running rectangle zoom when the control, the
                        // handler or the command changes, so only the newest request finishes.
                        centerAndZoomToRectangle(control, command, handler, this@BaseEcsSensorManager)
                    }
                }
                .asObservable()
                .subscribe(),
            Observable.combineLatest(
                activeSensor.map(::autoTrackingOfSensor),
                activeController,
                ::pairAutoTrackingWithController
            ).switchMapCompletable(::applyAutoTrackingCommands)
                .subscribe()
        )
    }


    /**
     * Binds eight channels on the given connection. Each channel is fed by one of the derived
     * streams and re-emits when the active sensor or control changes.
     */
    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        return with(connection) {
            listOf(
                bind(
                    Mode2Channel.ActiveCamera,
                    Observable.combineLatest(
                        zoomFactors,
                        activeControl.switchMap {
                            // Controls that implement ControlDescriptionCapable supply their own
                            // description stream. For any other control a fallback is built:
                            // control index 2 gives (2, "CAM", "zoom"), and no control gives (-1,
                            // "FPV", "zoom").
                            when  {
                                it.value is ControlDescriptionCapable ->
                                    (it.value as ControlDescriptionCapable).controlDescription
                                else -> Observable.just(
                                    ControlDescription(
                                        (it.value?.index ?: -1),
                                        if ((it.value?.index ?: -1) != -1) "CAM" else "FPV",
                                        "zoom"
                                    )
                                )
                            }
                        },
                        { factors, description ->
                            ActiveCamera(description, factors)
                        })),
                bind(
                    Mode2Channel.Cameras,
                    activeControl.switchMapSingle {
                        // Uses the same fallback as ActiveCamera, but as a one-element array
                        // without the zoom argument. switchMapSingle drops a pending list when the
                        // control changes.
                        when {
                            it.value is ControlDescriptionCapable ->
                                (it.value as ControlDescriptionCapable).supportedControlDescriptions.map { it.toTypedArray() }
                            else -> Single.just(arrayOf(
                                ControlDescription(
                                    (it.value?.index ?: -1),
                                    if ((it.value?.index ?: -1) != -1) "CAM" else "FPV"
                                )))
                        }
                    }),
                bind(
                    Mode2Channel.ExposureCompensationCapabilities,
                    activeControl.switchMap(ExposureStepsSource)),
                bind(
                    Mode2Channel.ExposureCompensation,
                    activeControl.switchMap(ExposureValueSource)),
                bind(
                    Mode2Channel.ZoomFactorCapabilities,
                    zoomFactors),
                bind(
                    Mode2Channel.ZoomFactor,
                    activeControl.switchMap(ZoomFactorSource)),
                bind(
                    Mode2Channel.CameraFov,
                    activeSensor.switchMap(FieldOfViewSource)),
                bind(
                        Mode2Channel.AutoTracking,
                        activeSensor.switchMap(AutoTrackingSource))
            )
        }
    }

    /**
     * After this call, controller commands are no longer applied to the sensor.
     */
    override fun destroy() {
        rxDisposable.dispose()
    }

    /**
     * Copies the command's x and y into a Point2d without scaling.
     */
    internal fun DsrRectangleZoomCommand.toPoint2D(): Point2d {
        return Point2d(this.x, this.y)
    }
}
