/*
 * Builds the current sensor from a camera manager, a gimbal manager and one video feed, and
 * reports changes through the base manager's connect and disconnect events. A stream set up at
 * construction rebuilds the sensor whenever any source emits. The newest sensor is kept in an
 * atomic reference so each one can be disconnected later.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15CameraManager
import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.videofeed.BasicVideoControl
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed

import io.reactivex.rxjava3.kotlin.Observables

import java.util.concurrent.atomic.AtomicReference

class BaseIxteto15SensorManager(
    cameraManager: Ixteto15CameraManager,
    gimbalManager: Ixteto15GimbalManager,
    private val videoFeed: VideoFeed
) : AbstractComponentManager<Sensor>(), Ixteto15Component, SensorManager {

    /**
     * Null until a control exists at index 0, and again whenever that control is gone.
     */
    private val currentSensor = AtomicReference<Sensor>()

    /**
     * combineLatest waits until all three sources have emitted once, then fires on every later
     * emission from any of them.
     */
    private val rxDisposable =
        Observables.combineLatest(
            cameraManager.connected,
            cameraManager.indexToControls,
            gimbalManager.connected
        ).subscribe { (camera, indexToControls, gimbal) ->

            // get the control at index 0
            val control = indexToControls[0]

            // create new sensor
            val newSensor = control?.run {

                // Here this is the control, so its names label the sensor; the gimbal and camera
                // aspect ratio come from the same emission.
                Sensor(
                    fullName,
                    name,
                    gimbal,
                    videoFeed,
                    null,
                    BasicVideoControl(camera.aspectRatio),
                    this
                )
            }

            // swap and trigger events
            currentSensor.getAndSet(newSensor)?.also { acceptDisconnected(it) }
            // The old sensor is disconnected before the new one connects; if no control exists,
            // only the disconnect happens.
            newSensor?.also { acceptConnected(it) }
        }

    override fun destroy() {
        // Disposed before the base teardown, so no sensor events fire during it.
        rxDisposable.dispose()
        super.destroy()
    }
}
