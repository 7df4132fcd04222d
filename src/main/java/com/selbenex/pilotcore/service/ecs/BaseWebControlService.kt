package com.selbenex.pilotcore.service.ecs

import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.MissionCommand
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrCommandChannel
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrSignalCommandChannel
import com.selbenex.pilotkit.model.hub.dsr.command.CenterCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTrackingCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRotateGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.Geofence
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceListCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.hub.dsr.command.SticksCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ZoomAtCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.RemoteOperator
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.math.Point2d
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Any code not listed here, including 2, maps to Unknown.
 */
internal fun Int.toCameraMode() = when (this) {
    1 -> CameraMode.Media
    3 -> CameraMode.RecordVideo
    4 -> CameraMode.ShootPhoto
    else -> CameraMode.Unknown
}

/**
 * Codes it does not recognise give null rather than a default ratio.
 */
private fun Int.toPhotoAspectRatio() =
    when (this) {
        1 -> AspectRatio.of(16, 9)
        2 -> AspectRatio.of(4, 3)
        3 -> AspectRatio.of(3, 2)
        4 -> AspectRatio.of(5, 4)
        else -> null
    }

/**
 * Turns DSR command channels into relays. BehaviorRelays hold state and replay the latest value to
 * new subscribers. PublishRelays carry one-shot commands, and a command is dropped if nothing is
 * subscribed when it arrives.
 */
class BaseWebControlService : PilotCoreComponent, WebControlService {

    /**
     * Keyed by channel name, so each name holds at most one live subscription.
     */
    private val disposableMap: MutableMap<String, Disposable> = mutableMapOf()
    /**
     * Starts as Unknown, and returnControlToController sets it back to Unknown.
     */
    override val controlState = BehaviorRelay.createDefault<ControlState>(ControlState.Unknown)
    override val externalControl = BehaviorRelay.createDefault(false)
    override val missionId = BehaviorRelay.createDefault(Optional<String>())
    override val remoteOperator = BehaviorRelay.createDefault(Optional<RemoteOperator>())
    /**
     * Starts in Initializing until updateReadyState is called and subscribed.
     */
    override val readyState = BehaviorRelay.createDefault<ReadyState>(ReadyState.Initializing)
    override val retakeControlCancelled = PublishRelay.create<Unit>()
    override val retakeControlGranted = PublishRelay.create<Unit>()
    override val retakeControlRequest = PublishRelay.create<Unit>()
    override val silence = BehaviorRelay.createDefault(false)
    override val siteProfile = BehaviorRelay.createDefault(Optional<DsrSite>())
    /**
     * Has no default, so subscribers get nothing until setDsrSessionId is first called.
     */
    override val dsrSessionId = BehaviorRelay.create<String>()
    override val emergencyCommand = BehaviorRelay.createDefault(false)
    override val useManualTerrainFollow = BehaviorRelay.createDefault(false)
    override val useObstacleAvoidance = PublishRelay.create<Boolean>()
    override val isBeaconEnabled = PublishRelay.create<Boolean>()
    override val activateCamera = PublishRelay.create<ControlDescription>()
    override val autoTrackingCommand = PublishRelay.create<DsrAutoTrackingCommand>()
    override val aspectRatio = PublishRelay.create<AspectRatio>()
    override val cameraMode = PublishRelay.create<CameraMode>()
    override val cancelGoTo = PublishRelay.create<Unit>()
    override val centerCommand = PublishRelay.create<Point2d>()
    override val centerGimbal = PublishRelay.create<Unit>()
    override val continuousZoomCommand = PublishRelay.create<ContinuousZoomCommand>()
    override val dragGimbal = PublishRelay.create<DsrDragGimbalCommand>()
    override val exposureCompensation = PublishRelay.create<Float>()
    override val geofence = PublishRelay.create<GeofenceCommand>()
    /**
     * Starts empty, so late subscribers still get a list, never nothing.
     */
    override val geofenceList = BehaviorRelay.createDefault<List<Geofence>>(emptyList())
    override val goTo = PublishRelay.create<GoToCommand>()
    override val land = PublishRelay.create<Unit>()
    override val move = PublishRelay.create<MoveCommand>()
    override val palette = PublishRelay.create<ThermalPaletteDescription>()
    override val recenterAndFollow = PublishRelay.create<Unit>()
    override val rectangleZoomCommand = PublishRelay.create<DsrRectangleZoomCommand>()
    override val returnToHome = PublishRelay.create<Boolean>()
    override val rotateGimbal = PublishRelay.create<DsrRotateGimbalCommand>()
    override val scrollZoomCommand = PublishRelay.create<DsrScrollZoomCommand>()
    override val startRecording = PublishRelay.create<Unit>()
    override val stopRecording = PublishRelay.create<Unit>()
    override val takePhoto = PublishRelay.create<Unit>()
    override val takeoff = PublishRelay.create<Unit>()
    override val zoomAtCommand = PublishRelay.create<ZoomAtCommand>()
    override val zoomCommand = PublishRelay.create<Boolean>()

    /**
     * Starting external control also resets emergency and manual terrain follow to false.
     * externalControl is emitted first, so its subscribers can briefly still see the old values of
     * the other two.
     */
    override fun allowExternalControl() {
        externalControl.accept(true)
        emergencyCommand.accept(false)
        useManualTerrainFollow.accept(false)
    }

    override fun cancelRetakeControl() {
        retakeControlCancelled.accept(Unit)
    }

    /**
     * Completable.create is lazy, so the grant is emitted only when the result is subscribed, and
     * once again for each further subscription.
     */
    override fun grantControlAgain(): Completable {
        return Completable.create { emitter ->
            retakeControlGranted.accept(Unit)
            emitter.onComplete()
        }
    }

    /**
     * useManualTerrainFollow is left as it is here; only allowExternalControl resets it.
     */
    override fun returnControlToController() {
        externalControl.accept(false)
        emergencyCommand.accept(false)
        controlState.accept(ControlState.Unknown)
    }

    override fun requestRetakeControl() {
        retakeControlRequest.accept(Unit)
    }

    override fun sendCameraModeCommand(mode: CameraMode) {
        cameraMode.accept(mode)
    }

    override fun sendStartRecordingCommand() {
        startRecording.accept(Unit)
    }

    override fun setDsrSessionId(sessionId: String) {
        log.d("DSR session ID set to $sessionId")
        dsrSessionId.accept(sessionId)
    }

    /**
     * A null site is stored as an empty Optional, so subscribers always get a value.
     */
    override fun setSite(site: DsrSite?) {
        siteProfile.accept(Optional(site))
    }

    /**
     * The relay is updated as soon as this is called. The returned Completable is already
     * complete, whether or not anyone subscribes.
     */
    override fun updateControlState(state: ControlState): Completable {
        log.i("Control state set to $state")
        controlState.accept(state)
        return Completable.complete()
    }

    /**
     * Lazy like grantControlAgain: readyState changes only on subscribe. This differs from
     * updateControlState, which emits at call time.
     */
    override fun updateReadyState(state: ReadyState): Completable {
        return Completable.create { emitter ->
            log.i("Ready state set to $state")
            readyState.accept(state)
            emitter.onComplete()
        }
    }

    override fun setActivateCameraCommandChannel(channel: DsrCommandChannel<ControlDescription>) {
        subscribe(channel) { activateCamera.accept(it) }
    }

    override fun setAutoTrackingCommandChannel(channel: DsrCommandChannel<DsrAutoTrackingCommand>) {
        subscribe(channel) { autoTrackingCommand.accept(it) }
    }

    override fun setBeaconCommandChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) { isBeaconEnabled.accept(it) }
    }

    override fun setCameraModeCommandChannel(channel: DsrCommandChannel<Int>) {
        // The raw Int from the channel is converted before it reaches the relay, so subscribers
        // only see CameraMode values.
        subscribe(channel) { cameraMode.accept(it.toCameraMode()) }
    }

    override fun setCancelGoToCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) {
            cancelGoTo.accept(it)
        }
    }

    override fun setCenterCommandChannel(channel: DsrCommandChannel<CenterCommand>) {
        // Converted to a point before emitting, because centerCommand carries Point2d.
        subscribe(channel) { centerCommand.accept(it.toPointD()) }
    }

    override fun setContinuousZoomCommandChannel(channel: DsrCommandChannel<ContinuousZoomCommand>) {
        subscribe(channel) { continuousZoomCommand.accept(it) }
    }

    override fun setDragGimbalCommandChannel(channel: DsrCommandChannel<DsrDragGimbalCommand>) {
        subscribe(channel) { dragGimbal.accept(it) }
    }

    override fun setEmergencyCommandChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) {
            emergencyCommand.accept(it)
        }
    }

    override fun setExposureCompensationCommandChannel(channel: DsrCommandChannel<Float>) {
        subscribe(channel) {
            exposureCompensation.accept(it)
        }
    }

    override fun setGimbalCommandChannel(channel: DsrCommandChannel<DsrRotateGimbalCommand>) {
        subscribe(channel) { rotateGimbal.accept(it) }
    }

    override fun setGeofenceCommandChannel(channel: DsrCommandChannel<GeofenceCommand>) {
        subscribe(channel) { geofence.accept(it) }
    }

    override fun setGeofenceListCommandChannel(channel: DsrCommandChannel<GeofenceListCommand>) {
        subscribe(channel) {
            log.i("Received ${it.geofences.size} geofences")
            // The whole list is replaced. An empty list clears every geofence held so far.
            geofenceList.accept(it.geofences)
        }
    }

    override fun setGoToCommandChannel(channel: DsrCommandChannel<GoToCommand>) {
        subscribe(channel) {
            goTo.accept(it)
        }
    }

    override fun setLandCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) {
            land.accept(it)
        }
    }

    override fun setMissionCommandChannel(channel: DsrCommandChannel<MissionCommand>) {
        // missionId is emitted before remoteOperator, so for a moment a subscriber can see the new
        // mission next to the previous operator.
        subscribe(channel) {
            missionId.accept(Optional(it.id))

            // An operator is built only when a user id is present. Otherwise an empty Optional is
            // emitted, which clears any earlier operator.
            val operator = it.remoteOperatorUserId?.let { userId ->
                RemoteOperator(
                    userId,
                    it.name
                )
            }

            remoteOperator.accept(Optional(operator))

            log.i("Received $it ($operator)")
        }
    }

    override fun setObstacleAvoidanceCommandChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) { useObstacleAvoidance.accept(it) }
    }

    override fun setPaletteCommandChannel(channel: DsrCommandChannel<ThermalPaletteDescription>) {
        subscribe(channel) {
            palette.accept(it)
        }
    }

    override fun setPhotoAspectRatioCommandChannel(channel: DsrCommandChannel<Int>) {
        subscribe(channel) {
            // Values with no matching aspect ratio are logged and dropped, and nothing is emitted.
            val ratio = it.toPhotoAspectRatio()
            if (ratio != null) {
                aspectRatio.accept(ratio)
            } else {
                log.e("Unknown photo aspect ratio received")
            }
        }
    }

    override fun setRecenterAndFollowCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) {
            recenterAndFollow.accept(it)
        }
    }

    override fun setRectangleZoomCommandChannel(channel: DsrCommandChannel<DsrRectangleZoomCommand>) {
        subscribe(channel) { rectangleZoomCommand.accept(it) }
    }

    override fun setReturnHomeCommandChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) { returnToHome.accept(it) }
    }

    override fun setScrollZoomCommandChannel(channel: DsrCommandChannel<DsrScrollZoomCommand>) {
        subscribe(channel) { scrollZoomCommand.accept(it) }
    }

    override fun setStartRecordingCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) { startRecording.accept(it) }
    }

    override fun setSticksCommandChannel(channel: DsrCommandChannel<SticksCommand>) {
        subscribe(channel) {
            // Stick input goes to the move relay, so subscribers to move get both sticks and any
            // other move emissions.
            move.accept(it.toMoveCommand())
        }
    }

    override fun setStopRecordingCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) { stopRecording.accept(it) }
    }

    override fun setTakeoffCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) { takeoff.accept(it) }
    }

    override fun setTakePhotoCommandChannel(channel: DsrSignalCommandChannel) {
        subscribe(channel) { takePhoto.accept(it) }
    }

    override fun setTerrainFollowChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) { useManualTerrainFollow.accept(it) }
    }

    override fun setZoomAtCommandChannel(channel: DsrCommandChannel<ZoomAtCommand>) {
        subscribe(channel) { zoomAtCommand.accept(it) }
    }

    override fun setZoomCommandChannel(channel: DsrCommandChannel<Boolean>) {
        subscribe(channel) { zoomCommand.accept(it) }
    }

    // Replaces any earlier subscription held for a channel with the same name.
    private fun <T> subscribe(channel: DsrCommandChannel<T>, callback: (T) -> Unit) {
        // Dispose the old subscription before overwriting its entry. Otherwise the earlier channel
        // keeps forwarding into the same relay, and every command arrives twice. Two channels that
        // share a name also replace each other here.
        disposableMap[channel.name]?.dispose()
        disposableMap[channel.name] = channel
            .commandReceived
            .doOnError { log.e("Error processing data from ${channel.name}") }
            .subscribe { callback(it) }
    }
}
