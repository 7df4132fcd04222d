/*
 * Turns each screen camera into a Sensor and tracks it as a connected component. It subscribes to
 * the camera manager's connected and disconnected streams while the object is being built. Cameras
 * then come in through cameraAdded and go out through cameraRemoved, and cameraToSensors links
 * each camera to its sensor. destroy disposes the subscriptions before the base teardown.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.sensor.videofeed.BasicVideoControl
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.screensharesystem.model.ScreenShareComponent
import com.selbenex.screensharesystem.model.camera.ScreenShareCamera
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

internal class BaseScreenShareSensorManager(
    cameraManager: ScreenShareCameraManager,
    private val gimbal: Gimbal
) : AbstractComponentManager<Sensor>(),
    ScreenShareComponent,
    SensorManager {

    /**
     * Must stay declared before rxDisposable: if a stream emits on subscribe, cameraAdded runs
     * during construction and would find this map not yet initialized.
     */
    private val cameraToSensors: MutableMap<Camera, Sensor> = mutableMapOf()

    private val rxDisposable: CompositeDisposable = CompositeDisposable(
        cameraManager.connected.subscribe { cameraAdded(it) },
        cameraManager.disconnected.subscribe { cameraRemoved(it) })

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    private fun cameraAdded(camera: ScreenShareCamera) {
        log.d("${camera.name} connecting")
        // Builds the sensor from the camera's name, given both as plain text and as a
        // StringResource, plus the shared gimbal, the camera's feed and a fixed 16:9 aspect ratio.
        Sensor(
            camera.name,
            StringResource(camera.name),
            gimbal,
            camera.videoFeed,
            null,
            BasicVideoControl(Observable.just(AspectRatio.of(16, 9))),
            null,
            false)
            .also { cameraToSensors[camera] = it }
            .also { acceptConnected(it) }
    }

    private fun cameraRemoved(camera: Camera) {
        // A camera with no recorded sensor is ignored; otherwise its sensor is removed from the
        // map and disconnected.
        cameraToSensors.remove(camera)?.also { acceptDisconnected(it) }
    }
}
