/*
 * Turns detections and a locked box from an OpenCV frame listener into auto-tracking proposals, a
 * tracked target and gimbal rotation rates. Frames reach the listener only while tracking is
 * enabled. Its target relay feeds a flow that keeps the last two target states and combines them
 * with the latest aircraft state to reject implausible jumps. The same flow derives a clamped yaw
 * and pitch rate. While tracking is enabled, a coroutine pushes each rate to the gimbal, and
 * losing availability or a listener panic turns tracking off. All coroutines run in a child scope
 * that destroy cancels.
 */
package com.selbenex.autotrack

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.gimbal.GimbalModeCapable
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Attitude2d
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.math.agl
import com.selbenex.pilotkit.model.math.cos
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.tan
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.gimbal.GimbalMode
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import com.selbenex.pilotkit.model.sensor.taptocenter.relativeAttitudeToImagePoint
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameListener
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.nio.ByteBuffer
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.sign
import kotlin.math.sqrt
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.await

class OpenCvAutoTracking(
    internal val openCvFrameListener: OpenCvFrameListener,
    isAvailable: Observable<Boolean>,
    flightController: FlightController,
    gimbal: Gimbal,
    internal val gimbalModeCapable: GimbalModeCapable,
    internal val rotateGimbalCapable: RotateGimbalCapable,
    videoFov: Observable<Optional<FieldOfView>>,
    parentScope: CoroutineScope,
) : AutoTracking, Destroyable {
    /**
     * The Job is a child of the parent's job, so cancelling the parent also stops this scope, but
     * destroy cancelling this scope leaves the parent running.
     */
    private val scope = CoroutineScope(parentScope.coroutineContext + Job(parentScope.coroutineContext.job))

    /**
     * combineLatest emits only after both relays have emitted at least once.
     */
    override val proposals: Observable<out List<AutoTracking.Proposal>> = Observable.combineLatest(
        openCvFrameListener.proposalRelay,
        openCvFrameListener.targetRelay,
        { detections: List<Detection>, target: Optional<Pair<AutoTracking.Box, Duration>> ->
            if (target.component1() != null) {
                // While any target is locked, no proposals are offered.
                return@combineLatest emptyList<AutoTracking.Proposal>()
            }
            detections.map { OpenCvProposal(it) }
        }
    )

    override val isTrackingEnabled: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * stateIn starts eagerly with false, so until both sources have emitted, enableTracking(true)
     * has no effect. Every false value also forces tracking off.
     */
    private val isAvailable: StateFlow<Boolean> = combine(
        isAvailable.asFlow(),
        openCvFrameListener.isPanic.asFlow(),
        { isTrackingAvailable, isPanic ->
            isTrackingAvailable && !isPanic
        }
    ).onEach { if (!it) enableTracking(false).await() }.stateIn(scope, SharingStarted.Eagerly, false)

    override val isTrackingAvailable: Observable<Boolean> = isAvailable

    /**
     * Both enabling and disabling first clear any locked target, so a new session always starts
     * without a lock.
     */
    override fun enableTracking(isEnabled: Boolean): Completable {
        return Completable.create {
            openCvFrameListener.lockTarget(null)
            // Disabling always applies, but enabling applies only while tracking is available.
            if (isAvailable.value || !isEnabled) {
                isTrackingEnabled.accept(isEnabled)
            }
            it.onComplete()
        }
    }

    override fun manualTarget(box: AutoTracking.Box): Completable {
        return Completable.create {
            // A manual box is ignored unless tracking is already enabled, and the Completable
            // still completes normally.
            if (isTrackingEnabled.value == true) {
                openCvFrameListener.lockTarget(box)
            }
            it.onComplete()
        }
    }

    inner class OpenCvProposal(
        detection: Detection
    ) : AutoTracking.Proposal {
        /**
         * Builds the id as class id times 1000 plus the box hash remainder, which lies in
         * -999..999. For example, cocoId 3 with hash 12345 gives 3345.
         */
        override val id: Int = detection.classification.cocoId * 1000 + detection.box.hashCode() % 1000
        override val classification: AutoTracking.Classification = detection.classification.let {
            // All vehicle classes map to Car and keep the detection's enum name as the label.
            when (it) {
                Detection.Classification.Person -> AutoTracking.Classification.Person
                Detection.Classification.Bicycle,
                Detection.Classification.Car,
                Detection.Classification.Bus,
                Detection.Classification.Truck,
                Detection.Classification.Motorbike -> AutoTracking.Classification.Car(it.name)
            }
        }
        override val box: AutoTracking.Box = detection.box

        /**
         * Unlike manualTarget, this locks the box without checking whether tracking is enabled.
         */
        override fun activate(): Completable {
            return Completable.create {
                openCvFrameListener.lockTarget(box)
                it.onComplete()
            }
        }
    }

    /**
     * A target exposed here always reports as locked, because it exists only while the speed flow
     * has a value.
     */
    inner class OpenCvTarget(target: SpeedWithTarget) : AutoTracking.Target {
        override val box: AutoTracking.Box = target.target.target
        override val isLocked: Boolean = true

        override fun deactivate(): Completable {
            return Completable.create {
                openCvFrameListener.lockTarget(null)
                it.onComplete()
            }
        }
    }

    val frameListener: FrameListener = object : FrameListener {
        override fun onFrame(buffer: ByteBuffer, width: Int, height: Int, format: ColorFormat, isDirect: Boolean, rotation: Int, stride: Int, sliceHeight: Int) {
            // Frames are dropped while tracking is disabled, so the listener produces no new
            // detections then.
            if (isTrackingEnabled.value == true) {
                openCvFrameListener.onFrame(
                    buffer, width, height, format, isDirect, rotation, stride, sliceHeight
                )
            }
        }

        override fun start() {
            openCvFrameListener.start()
        }

        override fun stop() {
            super.stop()
        }
    }

    /**
     * The target history scan keeps at most this many states, the oldest and the newest.
     */
    private val maxTargetBuffer = 2

    private val baseSpeed = 1
    private val baseYSpeed = 1
    private val expoCoefficient = 0.5
    private val expoYCoefficient = 0.25
    internal val maxHSpeed = 35.0
    internal val maxVSpeed = 7.0

    data class AircraftState(
        val videoFov: FieldOfView?,
        val attitude: Attitude,
        val altitude: Agl,
        val gimbalMode: GimbalMode
    )

    /**
     * In Fpv mode the gimbal attitude is used; in every other mode the flight controller attitude
     * is used. The speed scan reads the value synchronously, so until all five sources emit it
     * sees these defaults.
     */
    internal val aircraft = combine(
        videoFov.asFlow(),
        gimbal.attitude.asFlow(),
        flightController.attitude.asFlow(),
        flightController.altitude.asFlow(),
        gimbalModeCapable.activeGimbalMode.asFlow(),
    ) { videoFov: Optional<FieldOfView>, gimbal: Attitude, attitude: Attitude, altitude: Altitude, gimbalMode: GimbalMode ->
        AircraftState(
            videoFov.component1(),
            if (gimbalMode == GimbalMode.Fpv) gimbal else attitude,
            altitude.agl,
            gimbalMode
        )
    }.stateIn(this.scope, SharingStarted.Eagerly, AircraftState(null, Attitude(0f, 0f, 0f), 0.agl, GimbalMode.Fpv))

    data class TargetState(
        val point: Point2d,
        val last: Point2d?,
        val target: AutoTracking.Box,
        val time: Duration
    )

    internal val speedWithTarget =
        openCvFrameListener.targetRelay.asFlow()
            .map { target -> target.component1() }
            .let { BoxTargetStateFlow(it) }
            .scan(null as List<TargetState>?) { list, state: TargetState? ->
                if (state == null) {
                    // A missing target resets the history to null, so the next target starts with
                    // no previous point.
                    return@scan null
                }
                val trimmedList = list?.let {
                    when {
                        // With a buffer of 2, a two-element list drops its oldest entry before the
                        // append, leaving two entries.
                        it.size > maxTargetBuffer - 1 -> it.drop(1)
                        else -> it
                    }
                } ?: emptyList()
                trimmedList + state
            }
            .map { targets: List<TargetState>? ->
                targets?.lastOrNull()?.copy(
                    last = targets.takeIf { it.size >= maxTargetBuffer }?.first()?.point
                )
            }.scan(null as SpeedWithTarget?) { target: SpeedWithTarget?, state: TargetState? ->
                val value = aircraft.value
                // The previous emitted result serves both as the reference for the jump check and
                // as the base for the accumulated rate.
                when {
                    // A null result also resets the accumulated desired speed to zero for the next
                    // target.
                    state == null || value.videoFov == null -> null
                    else -> {
                        val t = state.time.toDouble(DurationUnit.SECONDS)
                        // The point is treated as normalized, so subtracting 0.5 gives the offset
                        // from the image centre.
                        val x = state.point.x - .5
                        val y = state.point.y - .5
                        if (target != null && target.aircraft.videoFov != null) {
                            // Pitch must be below -1°, because near-level pitch makes the
                            // tan-based distance very large or negative.
                            if (value.attitude.pitch > -1f) {
                                DsLog.e("pitch too high", tag = "activetrack-spoi")
                                return@scan null
                            }
                            // Gives the pitch of the ray to the target. For example, -30° plus a
                            // 40° field of view times 0.25 gives -20°, and 50 m altitude then
                            // gives about 50 / tan(20°) ≈ 137 m ground distance.
                            val pitch = (value.attitude.pitch.deg + value.videoFov.vertical * y).normalizePlusMinus180()
                            val distance = value.altitude.value / tan(-pitch)
                            val lastX = target.target.point.x - .5
                            val lastY = target.target.point.y
                            val lastPitch = (target.aircraft.attitude.pitch.deg + target.aircraft.videoFov.vertical * (lastY - .5)).normalizePlusMinus180()
                            val lastDistance = target.aircraft.altitude.value / tan(-lastPitch)
                            val yaw = (value.attitude.yaw.deg + value.videoFov.horizontal * x).normalizePlusMinus180()
                            val lastYaw = (target.aircraft.attitude.yaw.deg + target.aircraft.videoFov.horizontal * lastX).normalizePlusMinus180()
                            // Law of cosines: squared ground distance between the previous and the current target position
                            val distanceSq = distance * distance + lastDistance * lastDistance - 2 * distance * lastDistance * cos(yaw - lastYaw)
                            // This is the same value as t.
                            val elapsed = state.time.toDouble(DurationUnit.SECONDS)
                            val speed = sqrt(distanceSq) / elapsed
                            var maxSpeed = 50.0
                            // If the camera attitude changed between samples, the limit grows by a
                            // ground distance computed with the depression angle reduced by 0.1°.
                            if (value.attitude.yaw != target.aircraft.attitude.yaw ||
                                value.attitude.pitch != target.aircraft.attitude.pitch
                            ) {
                                maxSpeed = 50.0 + value.altitude.value / tan(-pitch - 0.1.deg)
                            }
                            // A jump implying an implausible ground speed is treated as a false detection
                            if (speed > maxSpeed) {
                                DsLog.e(
                                    "target too fast, low confidence speed: $speed time: $elapsed distanceSq: $distanceSq",
                                    tag = "activetrack-spoi"
                                )
                                // After a rejection, the next sample has no previous result, so it
                                // skips this check and its rate restarts from zero.
                                return@scan null
                            }
                        }
                        // Converts the image point into angular offsets from the image centre.
                        val pos = relativeAttitudeToImagePoint(
                            value.videoFov,
                            Point2d(state.point.x, state.point.y),
                            Attitude2d(0.deg, 0.deg)
                        )
                        val xSpeed = baseSpeed + (expoCoefficient * x).let { it * it } / t
                        val ySpeed = baseYSpeed + (expoYCoefficient * y).let { it * it } / t
                        // log10(2|x|) is negative for |x| < 0.5, so the divisor exceeds 1 and
                        // grows with t. For example, t 0.1 and x 0.05 give -150 × 0.1 × -1 + 1 =
                        // 16. At x = 0, log10(0) is -infinity, the divisor becomes infinite and
                        // the yaw term becomes 0.
                        val speedX = -150 * t * log10(abs(x) * 2) + 1
                        val speedY = -300 * t * log10(2 * abs(y)) + 1
                        // Each rate builds on the previous rate, so the output acts as an
                        // accumulating controller rather than being recomputed from scratch.
                        val lastDesiredSpeed = target?.desiredSpeed ?: Attitude2d(0.deg, 0.deg)
                        // Adds 0.1° in the direction of the offset. sign(0) is 0, so a centred
                        // target adds nothing.
                        val yawOffset = pos.yaw + (sign(pos.yaw.value) * .1).deg
                        val pitchOffset = pos.pitch + (sign(pos.pitch.value) * .1).deg
                        // Non-finite results, such as a division by zero, fall back to a 0° rate.
                        val desiredSpeed = Attitude2d(
                            yaw = ((lastDesiredSpeed.yaw + yawOffset * xSpeed) / speedX).takeIf { it.value.isFinite() } ?: 0.deg,
                            pitch = ((lastDesiredSpeed.pitch + pitchOffset * ySpeed) / speedY).takeIf { it.value.isFinite() } ?: 0.deg
                        )
                        // The clamp limits yaw to ±35 and pitch to ±7.
                        SpeedWithTarget(
                            value,
                            Attitude2d(
                                yaw = desiredSpeed.yaw.coerceIn(-maxHSpeed..maxHSpeed),
                                pitch = desiredSpeed.pitch.coerceIn(-maxVSpeed..maxVSpeed)
                            ),
                            state
                        )
                    }
                }
            }.shareIn(this.scope, SharingStarted.Eagerly)

    data class SpeedWithTarget(
        val aircraft: AircraftState,
        val desiredSpeed: Attitude2d,
        val target: TargetState
    )

    /**
     * A null speed result is exposed as an empty Optional, meaning no target.
     */
    override val target: Observable<Optional<AutoTracking.Target>> =
        speedWithTarget.map { Optional<AutoTracking.Target>(it?.let { target -> OpenCvTarget(target) }) }.asObservable()

    /**
     * Cancelling stops the gimbal loop and the eager flows, so no more gimbal commands are sent.
     */
    override fun destroy() {
        this.scope.cancel()
    }

    init {
        scope.launch {
            // A panic disables tracking directly, in addition to dropping availability.
            openCvFrameListener.isPanic.asFlow().collect { isPanic ->
                if (isPanic) {
                    isTrackingEnabled.accept(false)
                }
            }
        }

        scope.launch {
            // collectLatest cancels the inner gimbal loop as soon as tracking is disabled.
            isTrackingEnabled.asFlow().collectLatest { isEnabled ->
                if (isEnabled) {
                    speedWithTarget.collect { speed ->
                        if (speed != null) {
                            // Each rotation is awaited before the next value is handled, and null
                            // results send no command.
                            rotateGimbalCapable.rotateGimbalByDegreesPerSecond(speed.desiredSpeed.yaw.value, speed.desiredSpeed.pitch.value).await()
                        }
                    }
                }
            }
        }
    }
}
