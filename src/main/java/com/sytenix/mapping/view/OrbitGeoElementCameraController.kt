package com.sytenix.mapping.view

import com.sytenix.internal.CoreTaskWrapper
import com.sytenix.internal.coreextensions.convertToPublic
import com.sytenix.internal.jni.CoreCameraControllerHeadingChangedCallbackListener
import com.sytenix.internal.jni.CoreDistanceChangedCallbackListener
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreOrbitGeoElementCameraController
import com.sytenix.internal.jni.CorePitchChangedCallbackListener
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.GeoElement
import com.sytenix.mapping.coreElement

import java.util.concurrent.CancellationException

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * A camera controller whose camera points at and orbits around a target geo element.
 */
public class OrbitGeoElementCameraController internal constructor(
  internal val coreOrbitGeoElementCameraController: CoreOrbitGeoElementCameraController,
) : CameraController(
  coreOrbitGeoElementCameraController
) {

  /** Represents the distance from the target. */
  private val _cameraDistance: MutableStateFlow<Double> = MutableStateFlow(coreOrbitGeoElementCameraController.cameraDistance)
  /**
   * This starts from the core value read at construction, and afterwards changes only through the
   * registered callback.
   */
  public val cameraDistance: StateFlow<Double> = _cameraDistance.asStateFlow()
  /**
   * The callback ignores its arguments and re-reads the core value. StateFlow drops a value equal
   * to the current one, so a callback that reports an unchanged distance emits nothing to
   * collectors.
   */
  private val cameraDistanceChangedCallbackListener = CoreDistanceChangedCallbackListener { _cameraDistance.value = coreOrbitGeoElementCameraController.cameraDistance }

  /** Represents the horizontal angle of the camera. */
  private val _cameraHeadingOffset: MutableStateFlow<Double> = MutableStateFlow(coreOrbitGeoElementCameraController.cameraHeadingOffset)
  public val cameraHeadingOffset: StateFlow<Double> = _cameraHeadingOffset.asStateFlow()
  /**
   * This follows the same pattern as the distance listener: it re-reads the core heading offset on
   * every callback.
   */
  private val cameraHeadingOffsetChangedCallbackListener = CoreCameraControllerHeadingChangedCallbackListener { _cameraHeadingOffset.value = coreOrbitGeoElementCameraController.cameraHeadingOffset }

  /** Represents the vertical angle of the camera. */
  private val _cameraPitchOffset: MutableStateFlow<Double> = MutableStateFlow(coreOrbitGeoElementCameraController.cameraPitchOffset)
  public val cameraPitchOffset: StateFlow<Double> = _cameraPitchOffset.asStateFlow()
  /**
   * This follows the same pattern as the distance listener: it re-reads the core pitch offset on
   * every callback.
   */
  private val cameraPitchOffsetChangedCallbackListener = CorePitchChangedCallbackListener { _cameraPitchOffset.value = coreOrbitGeoElementCameraController.cameraPitchOffset }
  /**
   * Creates an instance of [OrbitGeoElementCameraController] with the [targetGeoElement]
   * and the initial [distance] between the camera and the target point.
   *
   * @param targetGeoElement target [GeoElement] for the camera controller which will remain in the center of camera.
   * @param distance distance from the camera to the target point in meters.
   */
  public constructor(
    targetGeoElement: GeoElement,
    distance: Double,
  ) :
    this(CoreOrbitGeoElementCameraController(targetGeoElement.coreElement, distance)){
      // The public constructor body runs after the primary constructor and the init block, so the
      // listeners are already registered here. Caching the caller's element makes targetGeoElement
      // return that same instance instead of converting one from the core.
      _targetGeoElement = targetGeoElement
    }

  /**
   * Kotlin runs property initializers and init blocks in declaration order. This block must stay
   * below the three listener properties, or it would register them before they are assigned.
   */
  init {
    coreOrbitGeoElementCameraController.setCameraDistanceChangedCallback(cameraDistanceChangedCallbackListener)
    coreOrbitGeoElementCameraController.setCameraHeadingOffsetChangedCallback(cameraHeadingOffsetChangedCallbackListener)
    coreOrbitGeoElementCameraController.setCameraPitchOffsetChangedCallback(cameraPitchOffsetChangedCallbackListener)
  }

  /**
   * Gets/sets whether auto update of the camera heading offset is enabled.
   */
  public var isAutoHeadingEnabled: Boolean
    get() = coreOrbitGeoElementCameraController.isAutoHeadingEnabled
    set(value) {
      // This and the other setters keep no local copy, so each getter always reads the current
      // core value.
      coreOrbitGeoElementCameraController.isAutoHeadingEnabled = value
    }

  /**
   * Gets/sets whether auto update of the camera pitch offset is enabled.
   */
  public var isAutoPitchEnabled: Boolean
    get() = coreOrbitGeoElementCameraController.isAutoPitchEnabled
    set(value) {
      coreOrbitGeoElementCameraController.isAutoPitchEnabled = value
    }

  /**
   * Gets/sets whether auto update of the camera roll offset is enabled.
   */
  public var isAutoRollEnabled: Boolean
    get() = coreOrbitGeoElementCameraController.isAutoRollEnabled
    set(value) {
      coreOrbitGeoElementCameraController.isAutoRollEnabled = value
    }

  /**
   * Gets/sets whether the camera distance is user interactive. False, if the interaction is disabled.
   */
  public var isCameraDistanceInteractive: Boolean
    get() = coreOrbitGeoElementCameraController.isCameraDistanceInteractive
    set(value) {
      coreOrbitGeoElementCameraController.isCameraDistanceInteractive = value
    }

  /**
   * Gets/sets whether the camera heading offset is user interactive. False, if the interaction is disabled.
   */
  public var isCameraHeadingOffsetInteractive: Boolean
    get() = coreOrbitGeoElementCameraController.isCameraHeadingOffsetInteractive
    set(value) {
      coreOrbitGeoElementCameraController.isCameraHeadingOffsetInteractive = value
    }

  /**
   * Gets/sets whether the camera pitch offset is user interactive. False, if the interaction is disabled.
   */
  public var isCameraPitchOffsetInteractive: Boolean
    get() = coreOrbitGeoElementCameraController.isCameraPitchOffsetInteractive
    set(value) {
      coreOrbitGeoElementCameraController.isCameraPitchOffsetInteractive = value
    }

  /**
   * Gets/sets the maximum changeable distance of the camera orbiting around the target.
   * It is expressed in meters.
   */
  public var maxCameraDistance: Double
    get() = coreOrbitGeoElementCameraController.maxCameraDistance
    set(value) {
      coreOrbitGeoElementCameraController.maxCameraDistance = value
    }

  /**
   * Gets/sets the maximum changeable angle of the horizontal rotation around the target.
   * It is expressed in degrees.
   */
  public var maxCameraHeadingOffset: Double
    get() = coreOrbitGeoElementCameraController.maxCameraHeadingOffset
    set(value) {
      coreOrbitGeoElementCameraController.maxCameraHeadingOffset = value
    }

  /**
   * Gets/sets the maximum changeable angle of the vertical rotation around the target.
   * It is expressed in degrees.
   */
  public var maxCameraPitchOffset: Double
    get() = coreOrbitGeoElementCameraController.maxCameraPitchOffset
    set(value) {
      coreOrbitGeoElementCameraController.maxCameraPitchOffset = value
    }

  /**
   * Gets/sets the minimum changeable distance of the camera orbiting around the target.
   * It is expressed in meters.
   */
  public var minCameraDistance: Double
    get() = coreOrbitGeoElementCameraController.minCameraDistance
    set(value) {
      coreOrbitGeoElementCameraController.minCameraDistance = value
    }

  /**
   * Gets/sets the minimum changeable angle of the horizontal rotation around the target.
   * It is expressed in degrees.
   */
  public var minCameraHeadingOffset: Double
    get() = coreOrbitGeoElementCameraController.minCameraHeadingOffset
    set(value) {
      coreOrbitGeoElementCameraController.minCameraHeadingOffset = value
    }

  /**
   * Gets/sets the minimum changeable angle of the vertical rotation around the target.
   * It is expressed in degrees.
   */
  public var minCameraPitchOffset: Double
    get() = coreOrbitGeoElementCameraController.minCameraPitchOffset
    set(value) {
      coreOrbitGeoElementCameraController.minCameraPitchOffset = value
    }

  /** Get the [GeoElement] object that is used as the camera controller's target. */
  private lateinit var _targetGeoElement: GeoElement
  public val targetGeoElement: GeoElement
    get() {
      // This is set either by the public constructor or by the first read below. After that the
      // core target is not read again.
      if (this::_targetGeoElement.isInitialized) {
        return _targetGeoElement
      }
      // The `!!` throws NullPointerException if the core returns no element, and the cast throws
      // ClassCastException if the converted object is not a GeoElement. The field stays
      // uninitialized in either case.
      _targetGeoElement = coreOrbitGeoElementCameraController.targetGeoElement.convertToPublic()!! as GeoElement
      return _targetGeoElement
    }

  /**
   * Gets/sets the target offset in the X direction expressed in meters.
   */
  public var targetOffsetX: Double
    get() = coreOrbitGeoElementCameraController.targetOffsetX
    set(value) {
      coreOrbitGeoElementCameraController.targetOffsetX = value
    }

  /**
   * Gets/sets the target offset in the Y direction expressed in meters.
   */
  public var targetOffsetY: Double
    get() = coreOrbitGeoElementCameraController.targetOffsetY
    set(value) {
      coreOrbitGeoElementCameraController.targetOffsetY = value
    }

  /**
   * Gets/sets the target offset in the Z direction expressed in meters.
   */
  public var targetOffsetZ: Double
    get() = coreOrbitGeoElementCameraController.targetOffsetZ
    set(value) {
      coreOrbitGeoElementCameraController.targetOffsetZ = value
    }

  /**
   * Gets/sets the target vertical screen factor to place the target on a particular part of the screen.
   * It is expressed as a value ranging from 0 to 1 which represents the top to the bottom of the screen respectively.
   */
  public var targetVerticalScreenFactor: Float
    get() = coreOrbitGeoElementCameraController.targetVerticalScreenFactor
    set(value) {
      // Per the property doc, 0 places the target at the top of the screen and 1 at the bottom, so
      // 0.5 centers it vertically.
      coreOrbitGeoElementCameraController.targetVerticalScreenFactor = value
    }

  /**
   * Set the distance between the camera and the target.
   *
   * @param cameraDistance the distance between the camera and the target
   * @see [cameraDistance]
   */
  public fun setCameraDistance(cameraDistance: Double): Unit = coreOrbitGeoElementCameraController.setCameraDistance(cameraDistance)

  /**
   * Set the heading offset of the camera.
   *
   * @param cameraHeadingOffset the heading offset of the camera
   * @see [cameraHeadingOffset]
   */
  public fun setCameraHeadingOffset(cameraHeadingOffset: Double): Unit = coreOrbitGeoElementCameraController.setCameraHeadingOffset(cameraHeadingOffset)

  /**
   * Sets the pitch offset of the camera.
   *
   * @param cameraPitchOffset the pitch offset of the camera
   * @see [cameraPitchOffset]
   */
  public fun setCameraPitchOffset(cameraPitchOffset: Double): Unit = coreOrbitGeoElementCameraController.setCameraPitchOffset(cameraPitchOffset)

  /**
   * Moves the camera relative to target and returns a Boolean value depending on whether the operation is completed successfully or not.
   *
   * @param distanceDelta the distance difference between current camera and the moved camera.
   * @param headingDelta the heading difference between current camera and the moved camera in degrees.
   * @param pitchDelta the pitch difference between current camera and the moved camera in degrees.
   * @param duration the duration the camera moves in seconds.
   */
  public suspend fun moveCamera(
    distanceDelta: Double,
    headingDelta: Double,
    pitchDelta: Double,
    duration: Float,
  ): Result<Boolean> {
    // runCatching also catches CancellationException from the suspended await, which is why the
    // check below rethrows it.
    val result = runCatching {
      // A null from the conversion or a failed cast throws inside runCatching. It is returned as a
      // failed Result rather than thrown.
      val wrapper = CoreTaskWrapper.Factory.convertToPublic(
        coreOrbitGeoElementCameraController.moveCameraAsync(distanceDelta, headingDelta, pitchDelta, duration)
      )!! as CoreTaskWrapper
      // The task's result element is read as a Boolean. A failed task surfaces as the exception
      // inside the Result.
      wrapper.await { coreElement: CoreElement -> coreElement.valueAsBool }
    }
    // Cancellation is propagated rather than reported as a failed result.
    val exception = result.exceptionOrNull()
    if (exception is CancellationException) {
      throw exception
    }
    return result
  }

  /**
   * Sets target offsets in the x, y, and z directions for the camera controller and returns a Boolean value depending on whether the operation is completed successfully or not.
   *
   * @param x offset in the x direction in meters.
   * @param y offset in the y direction in meters.
   * @param z offset in the z direction in meters.
   * @param duration duration of the offsets movement in seconds.
   */
  public suspend fun setTargetOffsets(
    x: Double,
    y: Double,
    z: Double,
    duration: Float,
  ): Result<Boolean> {
    val result = runCatching {
      // A null conversion or a failed cast becomes a failed Result, the same as in moveCamera.
      val wrapper = CoreTaskWrapper.Factory.convertToPublic(
        coreOrbitGeoElementCameraController.setTargetOffsetsAsync(x, y, z, duration)
      )!! as CoreTaskWrapper
      // runCatching catches CancellationException here as well, so the check below is needed to
      // let cancellation propagate.
      wrapper.await { coreElement: CoreElement -> coreElement.valueAsBool }
    }
    // Cancellation is propagated rather than reported as a failed result.
    val exception = result.exceptionOrNull()
    if (exception is CancellationException) {
      throw exception
    }
    return result
  }

  /**
   * Core-side wrapping goes through the primary constructor, which leaves the cached target unset.
   * For those instances targetGeoElement converts the core target on first access.
   */
  internal object Factory : WrappingFactory<CoreOrbitGeoElementCameraController, OrbitGeoElementCameraController>(
    ::OrbitGeoElementCameraController,
  )
}
