/*
 * Keeps a list of the cameras a camera manager reports and publishes the settings of the camera
 * currently being viewed as DSR data channels on a WebRTC peer connection. Each connected sensor
 * is wrapped in a BaseEcsCamera, and disconnecting removes and destroys its wrapper. The active
 * camera is found by matching the view source's current sensor index against that list. Most bound
 * channels switch to the new camera's streams when it changes, and cameras without a capability
 * get default values. destroy stops tracking and destroys the remaining wrappers.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.bind
import com.selbenex.pilotcore.model.ecs.component.BaseEcsCamera
import com.selbenex.pilotcore.model.hub.dsr.client.channel.CameraStatus
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.model.ecs.aircraft.EcsCameraManager
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsCamera
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera.AspectRatioCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera.ThermalPaletteDescriptionCapable
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import org.webrtc.PeerConnection

class BaseEcsCameraManager(
    cameraManager: CameraManager<out Camera>
) : EcsCameraManager, PilotCoreComponent {
    /**
     * Every read or write of this list synchronizes on the list itself, because connect,
     * disconnect and active-camera lookups can run on different threads.
     */
    private val cameras = mutableListOf<EcsCamera>()
    /**
     * The lookup runs only when currentSensor emits. A sensor that is absent, or whose control
     * index matches no tracked camera, emits nothing, so the channels keep showing the previous
     * camera.
     */
    private val activeCamera = getKoin().get<ViewSourceService>()
        .currentSensor
        .filter { it.hasValue() }
        .map { it.value!! }
        .map { sensor -> Optional(synchronized(cameras) { cameras.firstOrNull { it.camera.index == sensor.control?.index } }) }
        .filter { it.hasValue() }
        .map { it.value!! }
        .map(EcsCamera::camera)

    /**
     * Both subscriptions start at construction and stay active until destroy disposes them.
     */
    private val rxDisposable = CompositeDisposable(
        cameraManager.connected.subscribe { sensor ->
            synchronized(cameras) {
                cameras += BaseEcsCamera(sensor)
            }
        },
        cameraManager.disconnected.subscribe { sensor ->
            synchronized(cameras) {
                // Wrappers are matched by equality of their wrapped camera. Each match is
                // destroyed inside the predicate before removeAll drops it.
                cameras.removeAll {
                    (it.camera == sensor).also { contains ->
                        if (contains) {
                            it.destroy()
                        }
                    }
                }
            }
        }
    )

    /**
     * Returns seven channels in this fixed order, each fed by its own stream.
     */
    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        return listOf(
            // AspectRatioCapable
            connection.bind(
                channel = Mode2Channel.PhotoAspectRatio,
                value = activeCamera.switchMap { camera ->
                    (camera as? AspectRatioCapable)?.aspectRatio?.map { it.toDsrIndex() }
                        ?: Observable.just(0)
                }
            ),
            connection.bind(
                channel = Mode2Channel.PhotoAspectRatioCapabilities,
                value = activeCamera.switchMapSingle { camera ->
                    (camera as? AspectRatioCapable)?.supportedAspectRatios?.map { it.toTypedArray() }
                        ?: Single.just(emptyArray<AspectRatio>())
                }
            ),
            connection.bind(
                channel = Mode2Channel.CameraMode,
                value = activeCamera
                    .switchMap(Camera::cameraMode)
                    .map { it.toDsrIndex() }
            ),
            connection.bind(
                channel = Mode2Channel.CameraModeCapabilities,
                value = Observable.just(
                    arrayOf(CameraMode.RecordVideo, CameraMode.ShootPhoto)
                )
            ),
            connection.bind(
                channel = Mode2Channel.CameraStatus,
                value = activeCamera.switchMap {
                    // The status updates whenever either flag changes. A recording value of -1
                    // clears the video flag, and any value of 0 or more sets it.
                    Observable.combineLatest(
                        it.isShootingPhoto,
                        it.isRecordingVideo
                    ) { photo, video -> CameraStatus(photo, video > -1) }
                }
            ),
            connection.bind(
                channel = Mode2Channel.PaletteCapabilities,
                value = activeCamera.switchMap { camera ->
                    (camera as? ThermalPaletteDescriptionCapable)?.supportedThermalPaletteDescriptions
                        ?.map { it.toTypedArray() }
                        ?: Observable.just(emptyArray<ThermalPaletteDescription>())
                }
            ),
            connection.bind(
                channel = Mode2Channel.Palette,
                value = activeCamera.switchMap { camera ->
                    (camera as? ThermalPaletteDescriptionCapable)?.thermalPaletteDescription
                        ?: Observable.just(ThermalPaletteDescription())
                }
            )
        )
    }

    override fun destroy() {
        // Disposing first stops connect and disconnect events from changing the list while the
        // remaining wrappers are destroyed.
        rxDisposable.dispose()
        cameras.forEach(EcsCamera::destroy)
    }

    /**
     * For example, 4:3 gives 2 and 5:4 gives 4. Any other ratio, including 9:16, gives 0, which is
     * also the fallback for cameras without aspect-ratio support.
     */
    private fun AspectRatio.toDsrIndex() = when {
        x == 16 && y == 9 -> 1
        x == 4 && y == 3 -> 2
        x == 3 && y == 2 -> 3
        x == 5 && y == 4 -> 4
        else -> 0
    }

    /**
     * This when has no else branch, so every CameraMode value needs its own case. The indices skip
     * 2.
     */
    private fun CameraMode.toDsrIndex(): Int = when (this) {
        CameraMode.Unknown -> 0
        CameraMode.Media -> 1
        CameraMode.RecordVideo -> 3
        CameraMode.ShootPhoto -> 4
    }
}
