package com.sytenix.mapping.view

import com.sytenix.geometry.Point
import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.jni.CoreCameraControllerHeadingChangedCallbackListener
import com.sytenix.internal.jni.CoreDistanceChangedCallbackListener
import com.sytenix.internal.jni.CoreOrbitLocationCameraController
import com.sytenix.internal.jni.CorePitchChangedCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Orbits a target location. The camera position can be modified via a combination of user
 * interaction and setting the properties.
 *
 * @property targetLocation the target point to orbit around, represented as a [Point]
 */
public class OrbitLocationCameraController internal constructor(
    internal val coreOrbitLocationCameraController: CoreOrbitLocationCameraController
) : CameraController(coreOrbitLocationCameraController) {

    /**
     * Creates an [OrbitLocationCameraController] with the specified parameters.
     *
     * @param targetPoint the target point to look at
     * @param distance the distance between the camera and the target point
     */
    public constructor(targetPoint: Point, distance: Double) : this(
        CoreOrbitLocationCameraController(targetPoint.corePoint, distance)
    )

    /**
     * Creates an [OrbitLocationCameraController] with the specified parameters.
     *
     * @param targetPoint the target point to look at
     * @param cameraPoint the point the camera is placed at
     */
    public constructor(targetPoint: Point, cameraPoint: Point) : this(
        CoreOrbitLocationCameraController(targetPoint.corePoint, cameraPoint.corePoint)
    )

    /**
     * Get and set whether the [cameraDistance] is interactive. Set to `true` for user input to change
     * camera distance. Set to `false` for no user interaction.
     */
    public var isCameraDistanceInteractive: Boolean
        get() = coreOrbitLocationCameraController.isCameraDistanceInteractive
        set(value) {
            coreOrbitLocationCameraController.isCameraDistanceInteractive = value
        }

    /**
     * Get and set whether the [cameraHeadingOffset] is interactive. Set to `true` for user input to
     * change camera heading. Set to `false` for no user interaction.
     */
    public var isCameraHeadingOffsetInteractive: Boolean
        get() = coreOrbitLocationCameraController.isCameraHeadingOffsetInteractive
        set(value) {
            coreOrbitLocationCameraController.isCameraHeadingOffsetInteractive = value
        }

    /**
     * Get and set whether the [cameraPitchOffset] is interactive. Set to `true` for user input to
     * change camera pitch. Set to `false` for no user interaction.
     */
    public var isCameraPitchOffsetInteractive: Boolean
        get() = coreOrbitLocationCameraController.isCameraPitchOffsetInteractive
        set(value) {
            coreOrbitLocationCameraController.isCameraPitchOffsetInteractive = value
        }

    /** Get and set the maximum distance from the camera to the [targetLocation]. */
    public var maxCameraDistance: Double
        get() = coreOrbitLocationCameraController.maxCameraDistance
        set(value) {
            coreOrbitLocationCameraController.maxCameraDistance = value
        }

    /** Get and set the maximum heading offset. */
    public var maxCameraHeadingOffset: Double
        get() = coreOrbitLocationCameraController.maxCameraHeadingOffset
        set(value) {
            coreOrbitLocationCameraController.maxCameraHeadingOffset = value
        }

    /** Get and set the maximum pitch offset. */
    public var maxCameraPitchOffset: Double
        get() = coreOrbitLocationCameraController.maxCameraPitchOffset
        set(value) {
            coreOrbitLocationCameraController.maxCameraPitchOffset = value
        }

    /** Get and set the minimum distance from the camera to the [targetLocation]. */
    public var minCameraDistance: Double
        get() = coreOrbitLocationCameraController.minCameraDistance
        set(value) {
            coreOrbitLocationCameraController.minCameraDistance = value
        }

    /** Get and set the minimum heading offset. */
    public var minCameraHeadingOffset: Double
        get() = coreOrbitLocationCameraController.minCameraHeadingOffset
        set(value) {
            coreOrbitLocationCameraController.minCameraHeadingOffset = value
        }

    /** Get and set the minimum pitch offset. */
    public var minCameraPitchOffset: Double
        get() = coreOrbitLocationCameraController.minCameraPitchOffset
        set(value) {
            coreOrbitLocationCameraController.minCameraPitchOffset = value
        }

    /**
     * A null conversion result is not cached, so each read of targetLocation retries the
     * conversion until a non-null Point is obtained. After that, the first non-null value is
     * always returned.
     */
    private var _targetLocation: Point? = null

    /** The target point to orbit, represented as a [Point]. Fetched once and then cached. */
    public val targetLocation: Point?
        get() = _targetLocation ?: Point.Factory.convertToPublic(
            coreOrbitLocationCameraController.targetLocation
        ).also { _targetLocation = it }

    /**
     * Seeded from the core controller at construction, so collectors see the current distance
     * before the first change callback fires.
     */
    private val _cameraDistance = MutableStateFlow(coreOrbitLocationCameraController.cameraDistance)

    /** The camera distance from the [targetLocation]. */
    public val cameraDistance: StateFlow<Double> = _cameraDistance.asStateFlow()

    /**
     * The callback ignores its arguments and re-reads the core value, so the flow always mirrors
     * what the core controller reports, including any clamping it applies.
     */
    private val cameraDistanceChangedCallbackListener = CoreDistanceChangedCallbackListener {
        _cameraDistance.value = coreOrbitLocationCameraController.cameraDistance
    }

    /**
     * Sets the camera distance from the [targetLocation].
     */
    public fun setCameraDistance(cameraDistance: Double) {
        // The flow is not written here. It updates only when the core controller fires the
        // distance-changed callback, and StateFlow drops a value equal to the current one.
        coreOrbitLocationCameraController.setCameraDistance(cameraDistance)
    }

    /**
     * Seeded from the core controller at construction, for the same reason as _cameraDistance.
     */
    private val _cameraHeadingOffset = MutableStateFlow(coreOrbitLocationCameraController.cameraHeadingOffset)

    /** The camera heading offset. */
    public val cameraHeadingOffset: StateFlow<Double> = _cameraHeadingOffset.asStateFlow()

    private val cameraHeadingOffsetChangedCallbackListener = CoreCameraControllerHeadingChangedCallbackListener {
        _cameraHeadingOffset.value = coreOrbitLocationCameraController.cameraHeadingOffset
    }

    /**
     * Sets the camera heading offset.
     */
    public fun setCameraHeadingOffset(cameraHeadingOffset: Double) {
        coreOrbitLocationCameraController.setCameraHeadingOffset(cameraHeadingOffset)
    }

    /**
     * Seeded from the core controller at construction, for the same reason as _cameraDistance.
     */
    private val _cameraPitchOffset = MutableStateFlow(coreOrbitLocationCameraController.cameraPitchOffset)

    /** The camera pitch offset. */
    public val cameraPitchOffset: StateFlow<Double> = _cameraPitchOffset.asStateFlow()

    private val cameraPitchOffsetChangedCallbackListener = CorePitchChangedCallbackListener {
        _cameraPitchOffset.value = coreOrbitLocationCameraController.cameraPitchOffset
    }

    /**
     * Sets the camera pitch offset.
     */
    public fun setCameraPitchOffset(cameraPitchOffset: Double) {
        coreOrbitLocationCameraController.setCameraPitchOffset(cameraPitchOffset)
    }

    /**
     * Property initializers and init blocks run in source order. This block must stay below the
     * three listener declarations; moved above them, it would register listeners that are still
     * null.
     */
    init {
        // keep the state flows in sync with changes made by the core controller
        coreOrbitLocationCameraController.setCameraDistanceChangedCallback(cameraDistanceChangedCallbackListener)
        coreOrbitLocationCameraController.setCameraHeadingOffsetChangedCallback(cameraHeadingOffsetChangedCallbackListener)
        coreOrbitLocationCameraController.setCameraPitchOffsetChangedCallback(cameraPitchOffsetChangedCallbackListener)
    }

    /**
     * Asynchronously moves the camera by the specified distance, heading, and pitch deltas over
     * the given duration.
     *
     * @param distanceDelta the change in camera distance
     * @param headingDelta the change in camera heading
     * @param pitchDelta the change in camera pitch
     * @param duration the time duration of the move
     * @return a [Result] Instance. It is wrapped with [Result.success] when the camera is moved
     * successfully and [Result.failure] otherwise.
     */
    public suspend fun moveCamera(
        distanceDelta: Double,
        headingDelta: Double,
        pitchDelta: Double,
        duration: Float
    ): Result<Boolean> = runCatching {
        // If the core controller returns no task, !! throws NullPointerException. runCatching
        // turns that into a failed Result rather than a crash.
        val taskWrapper = CoreTaskWrapper.Factory.convertToPublic(
            coreOrbitLocationCameraController.moveCameraAsync(
                distanceDelta,
                headingDelta,
                pitchDelta,
                duration
            )
        )!!
        // Suspends until the core task completes, then reads its result as a Boolean.
        taskWrapper.await { coreElement -> coreElement.valueAsBool }
    }.also { result ->
        // cancellation is propagated instead of being reported as a failure
        val exception = result.exceptionOrNull()
        // runCatching also catches CancellationException. Rethrowing it lets the calling coroutine
        // cancel normally instead of receiving a failed Result.
        if (exception != null && exception is CancellationException) {
            throw exception
        }
    }

    public object Factory : WrappingFactory<CoreOrbitLocationCameraController, OrbitLocationCameraController>(
        ::OrbitLocationCameraController
    )
}
