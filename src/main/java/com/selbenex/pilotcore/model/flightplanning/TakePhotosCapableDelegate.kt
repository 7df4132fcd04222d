/*
 * Takes photos on a repeating four-second timer during a mission: each tick rotates the gimbal of
 * the currently viewed sensor to the configured angle, then fires its camera. Errors from either
 * step are swallowed, so a failed rotation does not skip the photo. The sensor is tracked live
 * from the view source service, and a watch on the connected aircraft's flight mode stops the
 * timer once the aircraft leaves autonomous flight or return-to-home becomes active.
 * startTakingPhotos does nothing unless shouldTakePhotos is set.
 */
package com.selbenex.pilotcore.model.flightplanning

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.FlightMode
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightplanning.TakePhotosCapable
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCapable
import com.selbenex.pilotkit.model.sensor.gimbal.RotateGimbalCommand
import com.selbenex.pilotkit.model.ui.SensorState
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.system.ViewSourceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.koin.core.get

/**
 * Uses multi-threading apis to "fake" time lapse photo taking during a mission
 */
class TakePhotosCapableDelegate: TakePhotosCapable, PilotCoreComponent {

  /** used to kick off photo taking */
  private var timer: Timer? = null

  /**
   * Sent negated on each tick, so a value of 90 rotates the gimbal to -90 degrees.
   */
  override var gimbalAngle: Int = -1

  override var shouldTakePhotos: Boolean = false

  private var defaultSensor: Sensor? = null
  /**
   * Both getters read defaultSensor on every access, so each tick uses whichever sensor is
   * current; a gimbal that is not RotateGimbalCapable yields null and the rotation is skipped.
   */
  private val camera: Control? get() = defaultSensor?.control
  private val gimbal: RotateGimbalCapable? get() = defaultSensor?.gimbal as? RotateGimbalCapable

  private val rx = CompositeDisposable(
    get<ViewSourceService>().currentSensor.subscribe {
      defaultSensor = it.value
    },
    get<SystemService>().systemState.ofType(SystemState.Connected::class.java).map {
      it.system.aircraft
    }.switchMap {
      it.flightMode
    }.debounce(500, TimeUnit.MILLISECONDS).subscribe {
      // Only autonomous flight with return-to-home inactive keeps photos running.
      if (it is FlightMode.Autonomous && it.returnToHomeMode == ReturnToHomeMode.Inactive) { return@subscribe }
      stopTakingPhotos()
    }
  )

  override fun startTakingPhotos() {
    if (!shouldTakePhotos) return
    log.d("Fx startTakingPhotos()")
    // Cancels any earlier timer so repeated calls never run two timers at once.
    stopTakingPhotos()

    val camera = camera
    if (camera != null) {
      // Reads only the first sensor state and switches mode only when the camera is not already in
      // photo mode.
      rx += camera.sensorState.take(1).flatMapCompletable {
        when (it) {
          is SensorState.Photo -> Completable.complete()
          else -> camera.switchMode().orComplete()
        }
      }.subscribe()
    }

    timer = Timer().apply {
      scheduleAtFixedRate(object : TimerTask() {
        override fun run() {
          // Each tick's work is held in rx so destroy can dispose it mid-flight, and doFinally
          // removes it again so rx does not grow with every tick.
          val tick = CompositeDisposable()
          rx += tick
          tick += Completable.concatArray(
            gimbal?.rotateGimbal(RotateGimbalCommand(true, -gimbalAngle.deg))?.onErrorComplete().orComplete(),
            this@TakePhotosCapableDelegate.camera?.takePhoto()?.onErrorComplete().orComplete(),
          ).doFinally { rx.delete(tick) }.execute {
            log.d("✅ successfully took a photo!")
          }
        }
      }, 0, 4000)
    }
  }

  override fun stopTakingPhotos() {
    log.d("Fx stopTakingPhotos()")
    timer?.cancel()
    timer = null
  }

  override fun destroy() {
    rx.clear()
    stopTakingPhotos()
  }
}
