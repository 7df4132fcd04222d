/*
 * Turns SDK cameras reported by the relay into DpsCamera objects, each with its own Control, and
 * removes them again on disconnect. A camera that has no display name yet is held back and polled
 * until it has one; only then is it indexed, built by the factory and connected. Both maps are
 * guarded by synchronized blocks on themselves, since relay events and the delayed retries may
 * arrive on different threads.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.R
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsCameraManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.sensor.camera.factory.DpsCameraFactory
import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.extension.get
import com.selbenex.pilotkit.common.extension.minusAssign
import com.selbenex.pilotkit.common.extension.set
import com.selbenex.pilotkit.manager.sensor.camera.BaseCameraManager
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.service.alert.AlertService
import dji.sdk.camera.Camera
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.parameter.parametersOf
import java.util.concurrent.TimeUnit

class BaseDpsCameraManager(
    private val alertService: AlertService,
    private val cameraFactory: DpsCameraFactory,
    componentRelay: ComponentRelay
) : BaseCameraManager<DpsCamera>(), DpsCameraManager, DpsComponent {

    private val cameraToDpsCamera = mutableMapOf<Camera, DpsCamera>()
    private val indexToCamera = mutableMapOf<Int, Camera>()

    /**
     * flatMapMaybe lets a camera that is still waiting for its name finish after cameras that
     * arrived later.
     */
    private val rxDisposable: CompositeDisposable = CompositeDisposable(
        componentRelay.connected.ofType<Camera>()
            .flatMapMaybe { camera ->
                camera.displayName?.let {
                    Maybe.just(camera)
                } ?: waitForValidCamera(camera).toMaybe()
                    .takeUntil(componentRelay.disconnected.filter { it === camera }.firstElement())
            }
            .subscribe { onCameraConnected(it) },
        componentRelay.disconnected.ofType<Camera>()
            .subscribe { onCameraDisconnected(it) }
    )

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    private fun addDpsCamera(camera: Camera, dpsCamera: DpsCamera) {
        // Clears any earlier wrapper for the same camera first, so a repeated connect disconnects
        // and replaces it rather than leaving two.
        removeDpsCamera(camera)

        synchronized(cameraToDpsCamera) {
            cameraToDpsCamera[camera] = dpsCamera
        }

        dpsCamera.connect()
        acceptConnected(dpsCamera)

        // Any Control already held for this DpsCamera is destroyed before the new one is stored.
        cameraToControls[dpsCamera]?.destroy()
        cameraToControls[dpsCamera] = scopeHolder.scope.get()?.get<Control>(parameters = {
            parametersOf(dpsCamera)
        }) ?: getKoin().rootScope.get<Control>(parameters = {
            parametersOf(dpsCamera)
        })
    }

    private fun removeDpsCamera(camera: Camera) {
        // Only the map removal happens under the lock; disconnect and control cleanup run outside
        // it.
        synchronized(cameraToDpsCamera) {
            cameraToDpsCamera.remove(camera)
        }?.let {
            it.disconnect()
            acceptDisconnected(it)
            cameraToControls[it]?.destroy()
            cameraToControls -= it
        }
    }

    private fun onCameraConnected(camera: Camera) {
        log.i("${camera.displayName} connecting at ${camera.index}")

        synchronized(indexToCamera) {
            indexToCamera[camera.index] = camera
        }

        // When the factory returns null the camera stays in indexToCamera but gets no DpsCamera or
        // Control.
        cameraFactory.create(camera)?.let { dpsCamera ->
            addDpsCamera(camera, dpsCamera)
        }
    }

    private fun onCameraDisconnected(camera: Camera) {
        synchronized(indexToCamera) {
            indexToCamera.remove(camera.index)
        }

        removeDpsCamera(camera)
    }

    // Retries every 500 ms until the SDK reports a display name for the camera.
    private fun waitForValidCamera(camera: Camera): Single<Camera> {
        // The persistent alert is posted again on every retry, always under the same "camera_wait"
        // key, and dismissed once the camera has its name.
        alertService.postAlert(R.string.sensor_waiting, "camera_wait", Alert.Type.Persistent)
        return Single.just(camera)
            .delay(500, TimeUnit.MILLISECONDS)
            .flatMap { listedCamera ->
                listedCamera.displayName?.let {
                    alertService.dismissAlert("camera_wait")
                    Single.just(listedCamera)
                } ?: waitForValidCamera(listedCamera)
            }
    }
}
