/*
 * Builds the video-related capabilities for a DJI aircraft from whichever control, gimbal and
 * flight controller are available, with null meaning the capability is unsupported. A
 * field-of-view stream exists only for a VirtualFovControl, combining the feed's latest aspect
 * ratio with its virtual FOV. Tap-to-center needs that stream plus a gimbal. OpenCV tracking is
 * built only for M3T and M3E controls that also have a field of view and a gimbal, and is offered
 * only while neither RTH nor a flight plan runs. Everything is fixed at construction.
 */
package com.selbenex.dji5system.model.sensor.videofeed

import com.selbenex.autotrack.OpenCvAutoTracking
import com.selbenex.autotrack.OpenCvFrameListener
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.sensor.control.M3eControl
import com.selbenex.dji5system.model.sensor.control.M3tControl
import com.selbenex.dji5system.model.sensor.gimbal.Dji5Gimbal
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import com.selbenex.pilotkit.model.sensor.taptocenter.fieldOfView
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.sensor.videofeed.VideoControl
import com.selbenex.pilotkit.model.streaming.FrameListener
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import kotlinx.coroutines.CoroutineScope

class Dji5VideoControl(
    override val aspectRatio: Observable<AspectRatio>,
    flightController: Dji5FlightController,
    control: Control?,
    gimbal: Dji5Gimbal?,
    openCvFrameListener: Lazy<OpenCvFrameListener>,
    scope: CoroutineScope
) : VideoControl {

    override val fieldOfView: Observable<Optional<FieldOfView>>? =
        if (control is VirtualFovControl) {
            Observable.combineLatest(
                aspectRatio,
                control.virtualFov,
                BiFunction { aspectRatio: AspectRatio, vFov: Optional<VirtualFovControl.VirtualFov> ->
                    Optional(
                        vFov.component1()?.let {
                            // combineLatest emits only after both sources have emitted once; when
                            // no virtual FOV is present it emits an empty Optional instead of
                            // skipping.
                            fieldOfView(aspectRatio.toPoint2d(), it.diagonalFieldOfView, it.zoomFactor)
                        }
                    )
                }
            )
        } else {
            null
        }

    override val centerAt =
        fieldOfView?.let { fieldOfView ->
            if (gimbal != null) {
                // The same gimbal object serves all three gimbal roles the handler takes.
                CenterAtHandler(gimbal, gimbal, gimbal, fieldOfView)
            } else {
                null
            }
        }

    private val openCvTracker =
        if (control is M3tControl || control is M3eControl) {
            fieldOfView?.let { fieldOfView ->
                // Tracking is only available while neither RTH nor a flight plan is running
                Observable.combineLatest(
                    flightController.isRth,
                    flightController.isRunningFlightPlan,
                    BiFunction { rth: Boolean, flightPlan: Boolean -> !rth && !flightPlan }
                )
                    .let { trackingEnabled ->
                        if (gimbal != null) {
                            // The Lazy listener is only forced here, so it is created only when a
                            // tracker is actually built.
                            OpenCvAutoTracking(
                                openCvFrameListener = openCvFrameListener.value,
                                isAvailable = trackingEnabled,
                                flightController = flightController,
                                gimbal = gimbal,
                                gimbalModeCapable = gimbal,
                                rotateGimbalCapable = gimbal,
                                videoFov = fieldOfView,
                                parentScope = scope
                            )
                        } else {
                            null
                        }
                    }
            }
        } else {
            null
        }

    /**
     * Null unless the OpenCV tracker exists; frames given to this listener drive that tracker.
     */
    val frameListener: FrameListener? = openCvTracker?.frameListener

    /**
     * A control that implements AutoTracking itself takes precedence over the OpenCV tracker.
     */
    override val autoTracking = (control as? AutoTracking) ?: openCvTracker
}
