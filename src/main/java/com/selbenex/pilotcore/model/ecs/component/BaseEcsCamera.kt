package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsCamera
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera.AspectRatioCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera.ThermalPaletteDescriptionCapable
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.camera.type.ExposureLockCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import com.selbenex.pilotkit.service.ecs.ExternalControlService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import org.koin.core.get
import org.webrtc.PeerConnection

/**
 * Applies commands from the active external controller to the wrapped camera. This runs from
 * construction until destroy.
 */
class BaseEcsCamera(override val camera: Camera) : EcsCamera, PilotCoreComponent {

    /**
     * Emits the controller each time the service reports one with a value. Empty reports are
     * filtered out, so the switchMaps below keep following the last controller instead of
     * stopping.
     */
    private val activeController: Observable<EcsController> =
        get<ExternalControlService>()
            .activeController
            .filter { it.hasValue() }
            .map { it.value!! }

    /**
     * All pipelines subscribe at construction, before the init block runs. switchMap follows only
     * the newest controller's stream. onErrorComplete turns a failed camera call into completion,
     * so one bad command does not end the pipeline. Casts to a capability give null for cameras
     * without it, and orComplete handles that null.
     */
    private val rxDisposable = CompositeDisposable(
        activeController
            .switchMap { it.aspectRatio }
            .flatMapCompletable { (camera as? AspectRatioCapable)?.setAspectRatio(it).orComplete().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.cameraMode }
            .flatMapCompletable { camera.setCameraMode(it).orComplete().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.palette }
            .flatMapCompletable { (camera as? ThermalPaletteDescriptionCapable)?.setThermalPaletteDescription(it).orComplete().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.startRecording }
            .flatMapCompletable { camera.recordVideo().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.stopRecording }
            .flatMapCompletable { camera.stopVideo().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.takePhoto }
            .flatMapCompletable { camera.takePhoto().onErrorComplete() }
            .subscribe(),

        activeController
            .switchMap { it.exposureCompensation }
            .flatMapCompletable { ExposureCompensation.Step(it / 10).let { compensation -> (camera as? ManualCamera)?.setExposureCompensation(compensation)?.onErrorComplete().orComplete() } }
            .subscribe()
    )

    init {
        // Unlocks exposure once at creation on cameras that support locking. The call is added to
        // the same composite, so destroy cancels it if it is still running.
        rxDisposable += (camera as? ExposureLockCamera)?.setExposureLocked(false)
            .orComplete()
            .execute()
    }

    override fun bindToConnection(connection: PeerConnection): List<DsrDataChannel> {
        // This camera opens no data channels for the peer connection.
        return emptyList()
    }

    override fun destroy() {
        // Cancels every controller pipeline and the unlock call. A disposed CompositeDisposable
        // also disposes anything added to it later.
        rxDisposable.dispose()
    }
}
