/*
 * Publishes at most one Sensor, built from the camera control at index 0, through the component
 * manager's connected and disconnected callbacks. An Rx subscription combines three streams: the
 * camera connection, the index-to-control map and the gimbal connection. It waits for 500 ms
 * without a new emission and then swaps the stored sensor. The old sensor is reported disconnected
 * before the new one is reported connected. destroy disposes that subscription before the base
 * teardown, so rebuilding stops first.
 */
package com.selbenex.ixteto20system.manager

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20CameraManager
import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.sensor.videofeed.BasicVideoControl
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

/**
 * The camera and gimbal managers are read only while init builds the subscription, and no
 * reference to them is kept.
 */
class BaseIxteto20SensorManager(cameraManager: Ixteto20CameraManager, gimbalManager: Ixteto20GimbalManager) :
    AbstractComponentManager<Sensor>(), Ixteto20Component, SensorManager {

    /**
     * Holds the sensor last reported as connected, or null when no control sits at index 0. It is
     * swapped atomically on each rebuild.
     */
    private val currentSensor: AtomicReference<Sensor> = AtomicReference<Sensor>()
    /**
     * Assigned once in init and disposed only in destroy.
     */
    private val rxDisposable: Disposable
    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    init {
        // Rebuilds the single sensor from the main camera control whenever camera or gimbal change
        rxDisposable = Observables.combineLatest(cameraManager.connected,
            cameraManager.indexToControls,
            gimbalManager.connected
        )
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe { (camera, index, ixteto20Gimbal) ->
                val newSensor: Sensor? = index[0]?.let { control ->
                    Sensor(
                        name = control.fullName,
                        displayName = control.name,
                        gimbal = ixteto20Gimbal,
                        videoFeed = camera.videoFeed,
                        videoFrameListener = null,
                        videoControl = BasicVideoControl(
                            aspectRatio = Observable.just(AspectRatio.of(4, 3)),
                            autoTracking = camera as? AutoTracking,
                        ),
                        control = control
                    )
                }
                // getAndSet returns the previous sensor even when the new one is null, so losing
                // the control at index 0 still reports the old sensor as disconnected.
                val oldSensor: Sensor? = currentSensor.getAndSet(newSensor)
                oldSensor?.let(::acceptDisconnected)
                // Every debounced emission that finds a control reports a freshly built sensor as
                // connected, even when camera, control and gimbal are unchanged.
                newSensor?.let(::acceptConnected)
            }
    }
}
