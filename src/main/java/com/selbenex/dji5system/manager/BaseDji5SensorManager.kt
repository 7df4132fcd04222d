/*
 * Builds one Sensor per video feed index from the latest camera controls, gimbals and video feeds,
 * and reports each as connected or disconnected. The three index maps are combined, debounced by
 * DELAY_MS and paired with the latest connected flight controller, and each emission rebuilds
 * every sensor with a fresh coroutine scope. indexToSensors is shared by the emission handler and
 * the teardown, which both hold its lock. The destroyed flag keeps late emissions from adding
 * sensors after teardown, and destroy disposes the subscription, which runs that teardown.
 */
package com.selbenex.dji5system.manager

import com.selbenex.autotrack.OpenCvFrameListener
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.manager.type.Dji5VideoFeedManager
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.sensor.gimbal.Dji5Gimbal
import com.selbenex.dji5system.model.sensor.videofeed.Dji5VideoControl
import com.selbenex.dji5system.model.sensor.videofeed.Dji5VideoFeed
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import com.selbenex.pilotkit.model.ui.resource.LocalizedResource

import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

import java.util.concurrent.TimeUnit

class BaseDji5SensorManager(
    cameraManager: Dji5CameraManager,
    gimbalManager: Dji5GimbalManager,
    videoFeedManager: Dji5VideoFeedManager,
    flightControllerManager: Dji5FlightControllerManager,
    private val openCvFrameListener: Lazy<OpenCvFrameListener>
) : AbstractComponentManager<Sensor>(), SensorManager {
    private companion object {
        /**
         * Quiet period, so a burst of map changes within 1500 ms yields one rebuild that uses only
         * the last values.
         */
        const val DELAY_MS: Long = 1500L
    }

    private val rxDisposable: Disposable

    /**
     * Each index holds its sensor and the scope that owns its video control work, and that scope
     * is cancelled whenever the sensor leaves the map.
     */
    private val indexToSensors = mutableMapOf<Int, Pair<Sensor, CoroutineScope>>()

    private var destroyed = false

    init {
        // Nothing is built until all three maps have emitted at least once, and withLatestFrom
        // drops emissions until the flight controller stream has emitted too.
        rxDisposable = Observables.combineLatest(
            cameraManager.indexToControls,
            gimbalManager.indexToGimbal,
            videoFeedManager.indexToVideoFeed
        )
            .debounce(DELAY_MS, TimeUnit.MILLISECONDS)
            .withLatestFrom(flightControllerManager.connected)
            .doOnNext { synchronized(indexToSensors) {
                if (destroyed) return@synchronized
                val (triple, connectedFlightController) = it
                val (indexToCamera, indexToGimbal, indexToVideoFeed) = triple

                // Indices with no video feed lose their sensor, so keys {0,1} minus feeds {0}
                // removes index 1, and a camera or gimbal alone never keeps a sensor.
                val removedIndices = indexToSensors.keys - indexToVideoFeed.keys
                removedIndices.forEach removed@{ removedIndex ->
                    val (sensor, scope) = indexToSensors.remove(removedIndex) ?: return@removed
                    acceptDisconnected(sensor)
                    scope.cancel("VideoFeed disconnected")
                }

                // Every feed index gets a new sensor on each emission even when its inputs are
                // unchanged, so an existing sensor is replaced rather than reused.
                indexToVideoFeed.forEach { (index, videoFeedEntry) ->
                    val scope = CoroutineScope(
                        Threads.defaultDispatcher +
                                SupervisorJob() +
                                DsLog.exceptionHandler
                    )

                    val sensor = getSensor(
                        indexToCamera[index],
                        indexToGimbal[index],
                        videoFeedEntry,
                        connectedFlightController,
                        scope
                    )
                    // The old entry is disconnected and its scope cancelled before the new sensor
                    // is announced, so no index reports two live sensors at once.
                    val oldEntry = indexToSensors.put(index, sensor to scope)
                    oldEntry?.let { (oldSensor, oldScope) ->
                        acceptDisconnected(oldSensor)
                        oldScope.cancel("VideoFeed replaced")
                    }
                    acceptConnected(sensor)
                }
            } }
            .doOnDispose { synchronized(indexToSensors) {
                // Set first so that an emission waiting on the lock returns without rebuilding.
                destroyed = true
                // Copy the keys, since entries are removed while iterating
                val indices = indexToSensors.keys.toList()
                indices.forEach removed@{ index ->
                    val (sensor, scope) = indexToSensors.remove(index) ?: return@removed
                    acceptDisconnected(sensor)
                    scope.cancel("SensorManager destroyed")
                }
            } }
            .subscribe()
    }

    /**
     * Wraps the feed in a video control tied to the given scope, and with no camera control the
     * sensor is named FPV and gets Low priority instead of Normal.
     */
    private fun getSensor(
        control: HostControl?,
        gimbal: Dji5Gimbal?,
        videoFeed: Dji5VideoFeed,
        flightController: Dji5FlightController,
        scope: CoroutineScope
    ): Sensor {
        val videoControl = Dji5VideoControl(
            videoFeed.aspectRatio,
            flightController,
            control,
            gimbal,
            openCvFrameListener,
            scope
        )
        return Sensor(
            control?.fullName ?: "FPV",
            control?.name ?: LocalizedResource(R.string.sensor_fpv),
            gimbal,
            videoFeed,
            videoControl.frameListener,
            videoControl,
            control,
            priority = control?.let { Sensor.Priority.Normal } ?: Sensor.Priority.Low
        )
    }

    override fun destroy() {
        // Disposing triggers the doOnDispose teardown, so every sensor is reported disconnected
        // before the base class is destroyed.
        rxDisposable.dispose()
        super.destroy()
    }
}
