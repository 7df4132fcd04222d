/*
 * Adapts a Z30 zoom camera at one DJI component index to the app's camera interfaces. Shared
 * camera behaviour is forwarded to a BaseCamera whose manual delegate runs without a lens, while
 * night scene, zoom, storage and virtual field of view are built here from DJI camera keys. The
 * derived streams combine several observed keys. The zoom factor also feeds the virtual field of
 * view along with the camera mode.
 */
package com.selbenex.dji5system.model.sensor.camera

import com.selbenex.dji5system.common.extension.action
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toNightSceneMode
import com.selbenex.dji5system.model.flightplanning.Dji5Metadata
import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.dji5system.model.sensor.camera.delegate.ManualCameraDelegate
import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.dji5system.model.sensor.camera.type.FlightPlanningCamera
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.storage.megabytesToBytes

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.CameraContinuousOpticalZoomParam
import dji.sdk.keyvalue.value.camera.CameraZoomDirection
import dji.sdk.keyvalue.value.camera.CameraZoomSpeed
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Every Dji5Camera member not overridden below is forwarded to base, which is built on the same
 * component index as this camera.
 */
class Z30Camera private constructor(
  private val type: ComponentIndexType,
  override val metadata: Dji5Metadata,
  private val base: BaseCamera = BaseCamera(
    type = type,
    name = "Zenmuse Z30",
    shortName = "Z30",
    manual = ManualCameraDelegate(type, useLens = false),
  ),
) : Dji5Camera by base,
  FlightPlanningCamera,
  NightSceneCamera,
  VirtualFovCamera {
  override val supportedNightSceneModes: List<NightSceneMode> = listOf(NightSceneMode.Enabled, NightSceneMode.Disabled)

  /**
   * Reads a different key from the one setNightSceneMode writes, so emissions show what the camera
   * reports, not the last requested mode.
   */
  override val nightSceneMode: Observable<NightSceneMode> =
    CameraKey.KeyCameraNightSceneMode.observe(type).map { it.toNightSceneMode() }

  // Night scene mode is switched through the IR-cut filter key
  override fun setNightSceneMode(mode: NightSceneMode): Completable =
    CameraKey.KeyIRCutEnabled.set(mode == NightSceneMode.Enabled, type)

  /**
   * Emits only once both keys have reported, then on every change of either; a digital factor of 2
   * and an optical factor of 10 give 20. replay(1) with refCount shares one upstream subscription
   * and gives late subscribers the latest product.
   */
  val zoomFactor: Observable<Float> =
    Observable
      .combineLatest(
        CameraKey.KeyDigitalZoomFactor.observe(type),
        CameraKey.KeyOpticalZoomFactor.observe(type),
      ) { digital, optical -> (digital * optical).toFloat() }
      .replay(1)
      .refCount()

  /**
   * Reads only the first optical zoom spec and sets the focal length to its minimum. The
   * Completable finishes when that set finishes, and never finishes if the spec never emits.
   */
  fun resetZoom(): Completable =
    CameraKey.KeyCameraOpticalZoomSpec
      .observe(type)
      .take(1)
      .flatMapCompletable { CameraKey.KeyCameraOpticalZoomFocalLength.set(it.minFocalLength, type) }

  /**
   * Starts a zoom that keeps running until stopZoom is called, so each start should be paired with
   * a stop.
   */
  fun startZoom(command: ZoomCommand, speed: ZoomSpeed): Completable {
    val zoomDirection = when (command) {
      is ZoomCommand.In -> CameraZoomDirection.ZOOM_IN
      is ZoomCommand.Out -> CameraZoomDirection.ZOOM_OUT
    }

    // Maps each ZoomSpeed case to the DJI speed of the same rank; the when is exhaustive, so a new
    // case will not compile until it is mapped.
    val zoomSpeed = when (speed) {
      ZoomSpeed.Slowest -> CameraZoomSpeed.SLOWEST
      ZoomSpeed.Slow -> CameraZoomSpeed.SLOW
      ZoomSpeed.ModeratelySlow -> CameraZoomSpeed.MODERATELY_SLOW
      ZoomSpeed.Normal -> CameraZoomSpeed.NORMAL
      ZoomSpeed.ModeratelyFast -> CameraZoomSpeed.MODERATELY_FAST
      ZoomSpeed.Fast -> CameraZoomSpeed.FAST
      ZoomSpeed.Fastest -> CameraZoomSpeed.FASTEST
    }

    val param = CameraContinuousOpticalZoomParam(zoomDirection, zoomSpeed)
    return CameraKey.KeyCameraStartContinuousOpticalZoom.action(param, type)
  }

  fun stopZoom(): Completable =
    CameraKey.KeyCameraStopContinuousOpticalZoom.action(type)

  /**
   * Emits only after all four keys have reported. Sizes arrive in megabytes and are converted to
   * bytes, and the location is always SdCard. The stream is shared and replayed like zoomFactor.
   */
  override val storageState: Observable<Dji5StorageState> =
    Observable
      .combineLatest(
        CameraKey.KeyCameraSDCardInserted.observe(type),
        CameraKey.KeySDCardFormatting.observe(type),
        CameraKey.KeySDCardRemainSpace.observe(type),
        CameraKey.KeySDCardTotalSpace.observe(type),
      ) { inserted, formatting, remaining, total ->
        Dji5StorageState(
          isFormatting = formatting,
          remainingSize = remaining.megabytesToBytes(),
          totalSize = total.megabytesToBytes(),
          location = StorageLocation.SdCard,
          isInserted = inserted,
        )
      }
      .replay(1)
      .refCount()

  /**
   * Video mode uses an 83° diagonal field of view and photo mode 73°, each paired with the current
   * zoom factor. Any other mode emits an empty Optional. Nothing is emitted until both the mode
   * and the zoom factor have reported.
   */
  override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> =
    Observable.combineLatest(cameraMode, zoomFactor) { mode, zoom ->
      when (mode) {
        CameraMode.RecordVideo -> Optional(VirtualFovControl.VirtualFov(diagonalFieldOfView = 83.deg, zoomFactor = zoom))
        CameraMode.ShootPhoto -> Optional(VirtualFovControl.VirtualFov(diagonalFieldOfView = 73.deg, zoomFactor = zoom))
        else -> Optional(null)
      }
    }

  companion object {
    /**
     * Lets callers write Z30Camera(type, metadata) while the private constructor keeps base at its
     * default.
     */
    operator fun invoke(type: ComponentIndexType, metadata: Dji5Metadata) = Z30Camera(type, metadata)
  }
}
