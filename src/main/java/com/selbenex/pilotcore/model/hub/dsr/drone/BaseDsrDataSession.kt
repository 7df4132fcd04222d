/*
 * Connects a WebRTC peer connection to the aircraft and to webControlService through four groups
 * of data channels that this session owns. Mode 1 channels open at once and carry permission,
 * resume and cancel requests. A granted request, after optional PIC and HAT approval, opens the
 * telemetry (mode 2), gimbal (mode 3) or full control (mode 4) group. Control state changes from
 * webControlService pause the mode 3 and mode 4 groups, and a granted retake resumes them.
 * Volatile fields cache the latest states for snapshot logging. destroy stops every subscription,
 * closes all channels and resets control according to whether a dock id is present.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrBooleanCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrDistinctChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrFloatCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrIntCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrSignalCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.GeofenceCommandChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode1Channel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode3Channel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode4Channel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.RequestModeTypedChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.RequestModeUnitChannel
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.MissionCommand
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrDataChannel
import com.selbenex.pilotkit.model.hub.dsr.client.channel.RequestModeChannel
import com.selbenex.pilotkit.model.hub.dsr.command.CenterCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ContinuousZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTrackingCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRotateGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrScrollZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GeofenceListCommand
import com.selbenex.pilotkit.model.hub.dsr.command.GoToCommand
import com.selbenex.pilotkit.model.hub.dsr.command.SticksCommand
import com.selbenex.pilotkit.model.hub.dsr.command.ZoomAtCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrDataSession
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.sensor.camera.DsrSessionDescription
import com.selbenex.pilotkit.model.sensor.camera.ThermalPaletteDescription
import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.WebControlService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.webrtc.PeerConnection
import java.util.concurrent.TimeUnit

/**
 * A session lives from construction until destroy. Construction marks the ready state InUse and
 * builds every channel, and destroy undoes both.
 */
class BaseDsrDataSession(
    private val peerConnection: PeerConnection,
    private val site: DsrSite?,
    private val system: EcsSystem,
    private val webControlService: WebControlService,
    private val sessionRelay: DsrSessionRelay,
    private val remotePilotName: String
) : DsrDataSession, PilotCoreComponent {
    // channel storage
    private val mode1Channels = mutableListOf<DsrDataChannel>()
    /**
     * Each group keeps its channels for their whole life, so pause, resume and close always reach
     * the same instances that webControlService was given.
     */
    private val mode2Channels = mutableListOf<DsrDataChannel>()
    private val mode3Channels = mutableListOf<DsrDataChannel>()
    private val mode4Channels = mutableListOf<DsrDataChannel>()

    // disposable container for rx bindings
    private val sessionLogic = BaseDsrSessionLogic(system.aircraftSystem, site, webControlService)
    /**
     * The container starts out holding the InUse ready state update, so that update is sent as
     * soon as the session is built. If it is still pending when destroy disposes the container, it
     * is cancelled.
     */
    private val rxDisposable = CompositeDisposable(
        webControlService.updateReadyState(ReadyState.InUse).execute()
    )

    /**
     * Rx callbacks write these cached fields and logDsrSnapshot reads them, possibly on other
     * threads, so each one is volatile.
     */
    @Volatile
    private var latestDockMode = false
    @Volatile
    private var latestControlState = ControlState.Unknown
    @Volatile
    private var latestExternalControl = false
    @Volatile
    private var latestReadyState = ReadyState.Initializing
    /**
     * Stays null until the first mode 4 control handover completes, and elapsed then prints
     * "never".
     */
    @Volatile
    private var lastMode4GrantedAtMs: Long? = null
    /**
     * destroy sets this to false after closing the channels. From then on the snapshot getters
     * report "tearing-down" instead of querying peerConnection.
     */
    @Volatile
    private var readPeerConnectionState = true

    /**
     * True only when a site exists and its flag is true. A null site gives false, so mode requests
     * carry no prompt text and skip PIC approval.
     */
    private val picApprovalRequired: Boolean
        get() = site?.picApprovalRequired == true
    /**
     * Guards picApprovalChannel, picApprovalDisposable and picApprovalRequestId, so at most one
     * mode request is pending at a time.
     */
    private val picApprovalLock = Any()
    private var picApprovalChannel: RequestModeChannel? = null
    private var picApprovalDisposable: Disposable? = null
    /**
     * Goes up by one for each mode request. clearPicApproval compares against it, so a superseded
     * request that finishes late cannot clear the state of a newer one.
     */
    private var picApprovalRequestId = 0L

    /**
     * The snapshot subscriptions come first, so the cached fields are fed before the control state
     * and channel logic below starts running.
     */
    init {
        bindSnapshotState()
        setupControlStates()
        setupChannels()
    }

    /**
     * Teardown order matters. Subscriptions are disposed first, so the reset below cannot trigger
     * pauseFullControlChannels or rewrite the cache through the old bindings. Channels are closed
     * before the peer connection stops being read.
     */
    override fun destroy() {
    log.d("Cleaning up data session")
    logDsrSnapshot("destroy-start")

    // stop rx bindings
    rxDisposable.dispose()
    // Disposed under the lock so it cannot interleave with modeRequest storing a new disposable.
    // The pending channel is not told false here.
    synchronized(picApprovalLock) { picApprovalDisposable?.dispose() }
    sessionLogic.destroy()

    // close all channels
    for (channel in mode1Channels) { channel.close() }
    for (channel in mode2Channels) { channel.close() }
    for (channel in mode3Channels) { channel.close() }
    for (channel in mode4Channels) { channel.close() }

    // Snapshot logs made after this point show "tearing-down" for the peer, signaling and ICE
    // states.
    readPeerConnectionState = false

    // reset control state
    val controllerStateDisposable: Completable = getKoin().get<DockService>().dockId
      .take(1)
      .map { (dockId) -> dockId != null }
      .flatMapCompletable { isOnsite ->
        val newState = if (isOnsite) {
          // A present dock id means the session hands control back to operations. Without one,
          // control goes back to the local side.
          ControlState.OperationsHasControl
        } else {
          ControlState.LocalHasControl
        }
        // The snapshot subscriptions were disposed above, so the cache is set by hand here. For
        // example, with no dock the destroy-reset-complete log shows dockMode=false,
        // controlState=LocalHasControl, readyState=Ready and externalControl=false.
        latestDockMode = isOnsite
        latestControlState = newState
        latestReadyState = ReadyState.Ready
        if (!isOnsite) {
          latestExternalControl = false
        }
        // Completable.concat runs these one after another: the controller handback (only without a
        // dock), then the control state update, then the Ready update.
        val reset = mutableListOf<Completable>()

        if (!isOnsite) {
          reset += Completables.create {
            // without a dock, control goes back to the controller
            webControlService.returnControlToController()
            it.onComplete()
          }
        }

        // Both updates are added in every case. Only the handback step depends on isOnsite.
        reset += webControlService.updateControlState(newState)
        reset += webControlService.updateReadyState(ReadyState.Ready)
        Completable.concat(reset)
      }

    // This subscription is not added to rxDisposable, which is already disposed, so the reset
    // still runs after teardown.
    controllerStateDisposable.execute(
      onComplete = {
        log.d("Successfully reset the control state")
        logDsrSnapshot("destroy-reset-complete")
      })
    }
  
    // track the latest states for snapshot logging
    private fun bindSnapshotState() {
      // latestDockMode only tracks whether the emitted dock id is non-null.
      rxDisposable += getKoin().get<DockService>().dockId
        .subscribe { (dockId) ->
          latestDockMode = dockId != null
        }
      // These three subscriptions only feed the cache. They trigger no channel actions.
      rxDisposable += webControlService.controlState
        .subscribe {
          latestControlState = it
        }
      rxDisposable += webControlService.externalControl
        .subscribe {
          latestExternalControl = it
        }
      rxDisposable += webControlService.readyState
        .subscribe {
          latestReadyState = it
        }
    }

    /**
     * Only mode 1 channels are opened here. The other groups are only initialized, and
     * connectTelemetryChannels, connectGimbalControlChannels or connectFullControlChannels open
     * them later when a request is granted.
     */
    private fun setupChannels() {
      log.d("Creating data channels")
      connectMode1Channels()
      createMode2Channels()
      createMode3Channels()
      createMode4Channels()
    }

    private fun setupControlStates() {
      // distinctUntilChanged followed by buffer(2, 1) gives sliding pairs of two different
      // consecutive states. For example, the sequence Unknown, OperationsHasControl,
      // LocalHasControl yields [Unknown, OperationsHasControl] and then [OperationsHasControl,
      // LocalHasControl]. The first state is only ever seen as the prev of the next pair.
      rxDisposable += webControlService.controlState
        .doOnError { log.e("Error while following main DSR control state", it) }
        .distinctUntilChanged()
        .buffer(2, 1)
        .subscribe {

          // it[0] is the earlier state and it[1] is the one just received.
          val prev = it[0]
          val state = it[1]

          log.i("Control state updated: $state")
          logDsrSnapshot("control-state-$prev-to-$state")

          // leaving operations control pauses the full control channels
          if (prev == ControlState.OperationsHasControl) {
            // Any move away from OperationsHasControl pauses the mode 3 and mode 4 groups,
            // whatever the new state is. Mode 2 telemetry keeps running.
            log.i("Disconnecting offsite control and returning control to controller")
            pauseFullControlChannels()
          }
        }
    }

    /**
     * Every mode 1 channel is opened at the end of this method, after its handlers are subscribed.
     */
    private fun connectMode1Channels() {
      log.d("Connecting mode 1 channels")

      // cancel resume bidirectional channel
      val cancelChannel = RequestModeUnitChannel(peerConnection, Mode1Channel.CancelResumeControl)

      // enable telemetry bidirectional channel
      val mode2Channel = RequestModeTypedChannel(
        peerConnection,
        Mode1Channel.Mode2Permission,
        DsrSessionDescription::class.java
      )

      // enable gimbal control bidirectional channel
      val mode3Channel = RequestModeUnitChannel(peerConnection, Mode1Channel.Mode3Permission)

      // enable full control bidirectional channel
      val mode4Channel = RequestModeUnitChannel(peerConnection, Mode1Channel.Mode4Permission)

      // resume control bidirectional channel
      val resumeControlChannel = RequestModeUnitChannel(peerConnection, Mode1Channel.ResumeControl)

      // The five request channels go into mode1Channels, so destroy closes them along with
      // everything else.
      mode1Channels += listOf(mode2Channel, mode3Channel, mode4Channel, resumeControlChannel, cancelChannel)

      // Pushes the state value of each distinct control state to the remote side over the
      // ControlState channel.
      mode1Channels += bindDistinct(Mode1Channel.ControlState,
        webControlService.controlState
          .distinctUntilChanged()
          .map { it.state}
      )

      // mode 2 request handler
      rxDisposable += mode2Channel.requestReceived.subscribe {
        // When PIC approval is not required, infoMessage is null, and modeRequest then grants the
        // request without asking for PIC approval.
        log.d("Mode2 - Pic Approval Required? $picApprovalRequired")
        val infoMessage = when(picApprovalRequired) {
          true -> "Allow Remote Telemetry"
          false -> null
        }
        // A mode 2 grant opens telemetry. It also records the requester's session id.
        modeRequest("Mode 2", infoMessage, mode2Channel) {
          // modeRequest runs this block before it sends true, so the telemetry channels are
          // already open when the grant reaches the requester.
          connectTelemetryChannels()
        // onEnable takes no parameter, so `it` here is the request payload from the outer
        // subscribe, and the session id comes from that request.
        webControlService.setDsrSessionId(it.sessionId)

        }
      }

      // mode 3 request handler
      rxDisposable += mode3Channel.requestReceived.subscribe {
        log.d("Mode3 - Pic Approval Required? $picApprovalRequired")
        val infoMessage = when(picApprovalRequired) {
          true -> "Allow Remote Gimbal Control"
          false -> null
        }
        // A mode 3 grant opens only the mode 3 group.
        modeRequest("Mode 3", infoMessage, mode3Channel) {
          connectGimbalControlChannels()
        }
      }

      // mode 4 request handler
      rxDisposable += mode4Channel.requestReceived.subscribe {
        log.d("Mode4 - Pic Approval Required? $picApprovalRequired")
        val infoMessage = when(picApprovalRequired) {
          true -> "Allow Remote Full Control"
          false -> null
        }
        // A mode 4 grant opens only the mode 4 group and hands control to operations. It does not
        // open the mode 3 group.
        modeRequest("Mode 4", infoMessage, mode4Channel) {
          connectFullControlChannels()
        }
      }

      // resume control request handler
      rxDisposable += resumeControlChannel.requestReceived.switchMap {
        // switchMap drops the wait for an earlier retake request when a new one arrives, so only
        // the latest request gets an answer.
        log.i("Retake control requested from remote operator")

        // request retake from web control interface
        webControlService.requestRetakeControl()

        // The first grant emission maps to true. With no grant within RETAKE_TIMEOUT_S (120 s), or
        // on any error, the answer becomes false.
        webControlService.retakeControlGranted
          .timeout(RETAKE_TIMEOUT_S, TimeUnit.SECONDS)
          .map { true }
          .onErrorReturn { false }
      }.subscribe {
        // On a grant, the mode 3 and mode 4 channels resume before the remote side is told true.
        if (it){
          resumeFullControlChannels()
          resumeControlChannel.respond(true)
        } else {
          resumeControlChannel.respond(false)
        }
      }

      // subscription handler for cancel resume
      rxDisposable += cancelChannel.requestReceived.subscribe {
        // This only cancels the retake on the web side. It sends no response on cancelChannel.
        log.i("Retake control request from remote operator cancelled")
        webControlService.cancelRetakeControl()
      }

      // open mode 1 channels
      mode1Channels.forEach { it.open() }
    }

    /**
     * Each aircraft component binds its own channels to peerConnection. All of them are only
     * initialized here.
     */
    private fun createMode2Channels() {
      log.d("Create mode 2 channels")
      mode2Channels += system.aircraft.bindToConnection(peerConnection)
      mode2Channels += system.aircraft.batteryManager.bindToConnection(peerConnection)
      mode2Channels += system.aircraft.cameraManager.bindToConnection(peerConnection)
      // A null flight controller adds no channels.
      mode2Channels += system.aircraft.flightController?.bindToConnection(peerConnection).orEmpty()
      mode2Channels += system.aircraft.gimbalManager.bindToConnection(peerConnection)
      mode2Channels += system.aircraft.remoteManager.bindToConnection(peerConnection)
      mode2Channels += system.aircraft.sensorManager.bindToConnection(peerConnection)
      // These channels open only when a mode 2 request is granted.
      mode2Channels.forEach { it.initializeChannel() }
    }

    private fun createMode3Channels() {
      log.d("Create mode 3 channels")

      // mission channel
      val missionChannel = bind(Mode2Channel.Mission, MissionCommand::class.java)
      // Each command channel here is handed to webControlService and also kept in mode3Channels.
      // The service gets the channel, while this class opens, pauses, resumes and closes it.
      webControlService.setMissionCommandChannel(missionChannel)
      mode3Channels += missionChannel

      // manual gimbal control channel
      val gimbalChannel = bind(Mode3Channel.GimbalCommand, DsrRotateGimbalCommand::class.java)
      webControlService.setGimbalCommandChannel(gimbalChannel)
      mode3Channels += gimbalChannel

      // drag gimbal command channel
        val dragGimbalChannel = bind(Mode3Channel.DragGimbalCommand, DsrDragGimbalCommand::class.java, false)
      // This is the only typed binding here that passes ordered = false. All the others keep the
      // default of true.
      webControlService.setDragGimbalCommandChannel(dragGimbalChannel)
      mode3Channels += dragGimbalChannel

      // stick command channel
      val sticksChannel = bind(Mode4Channel.SticksCommand, SticksCommand::class.java)
        // This channel is bound from a Mode4Channel value but stored in the mode 3 group, so it
        // opens on a mode 3 grant and pauses and resumes with that group. The same holds for the
        // takeoff, land, return home, go to and cancel go to channels below.
        webControlService.setSticksCommandChannel(sticksChannel)
        mode3Channels += sticksChannel


      // takeoff command channel
      val takeoffCommandChannel = bind(Mode4Channel.TakeoffCommand)
        // The Mode4Channel bind overloads have no ordered parameter.
        webControlService.setTakeoffCommandChannel(takeoffCommandChannel)
        mode3Channels += takeoffCommandChannel

      // land command channel
      val landCommandChannel = bind(Mode4Channel.LandCommand)
        webControlService.setLandCommandChannel(landCommandChannel)
        mode3Channels += landCommandChannel

        // return home command channel
        val returnHomeCommandChannel = bindBoolean(Mode4Channel.ReturnHomeCommand)
        webControlService.setReturnHomeCommandChannel(returnHomeCommandChannel)
        mode3Channels += returnHomeCommandChannel

      // go to command channel
      val goToCommandChannel = bind(Mode4Channel.GoToCommand, GoToCommand::class.java)
        webControlService.setGoToCommandChannel(goToCommandChannel)
      mode3Channels += goToCommandChannel

      // cancel go to command channel
      val cancelGoToCommandChannel = bind(Mode4Channel.CancelGoToCommand)
      webControlService.setCancelGoToCommandChannel(cancelGoToCommandChannel)
      mode3Channels += cancelGoToCommandChannel

      // photo aspect ratio command channel
      val aspectRatioCommandChannel = bindInt(Mode3Channel.PhotoAspectRatioCommand)
      webControlService.setPhotoAspectRatioCommandChannel(aspectRatioCommandChannel)
      mode3Channels += aspectRatioCommandChannel

      // camera mode command channel
      val cameraModeCommandChannel = bindInt(Mode3Channel.CameraModeCommand)
      webControlService.setCameraModeCommandChannel(cameraModeCommandChannel)
      mode3Channels += cameraModeCommandChannel

      // take photo command channel
      val takePhotoCommandChannel = bind(Mode3Channel.TakePhotoCommand)
      webControlService.setTakePhotoCommandChannel(takePhotoCommandChannel)
      mode3Channels += takePhotoCommandChannel

      // start recording command channel
      val startRecordingCommandChannel = bind(Mode3Channel.StartRecording)
      webControlService.setStartRecordingCommandChannel(startRecordingCommandChannel)
      mode3Channels += startRecordingCommandChannel

      // stop recording command channel
      val stopRecordingCommandChannel = bind(Mode3Channel.StopRecording)
      webControlService.setStopRecordingCommandChannel(stopRecordingCommandChannel)
      mode3Channels += stopRecordingCommandChannel

      // zoom command channel
      val zoomCommandChannel = bindBoolean(Mode3Channel.StepZoomCommand)
      webControlService.setZoomCommandChannel(zoomCommandChannel)
      mode3Channels += zoomCommandChannel

        // continuous zoom command channel
        val continuousZoomCommandChannel = bind(Mode3Channel.ContinuousZoomCommand, ContinuousZoomCommand::class.java)
        webControlService.setContinuousZoomCommandChannel(continuousZoomCommandChannel)
        mode3Channels += continuousZoomCommandChannel

        // camera center command channel
      val centerCommandChannel = bind(Mode3Channel.CenterCameraCommand, CenterCommand::class.java)
      webControlService.setCenterCommandChannel(centerCommandChannel)
        mode3Channels += centerCommandChannel

      // zoom at command channel
      val zoomAtCommandChannel = bind(Mode3Channel.ZoomAtCommand, ZoomAtCommand::class.java)
      webControlService.setZoomAtCommandChannel(zoomAtCommandChannel)
      mode3Channels += zoomAtCommandChannel

      // exposure compensation command channel
      val exposureCompensationCommandChannel = bindFloat(Mode3Channel.ExposureCompensationCommand)
      webControlService.setExposureCompensationCommandChannel(exposureCompensationCommandChannel)
      mode3Channels += exposureCompensationCommandChannel
        
      // recenter and follow command channel
      val recenterAndFollowCommandChannel = bind(Mode3Channel.RecenterAndFollowCommand)
      webControlService.setRecenterAndFollowCommandChannel(recenterAndFollowCommandChannel)
      mode3Channels += recenterAndFollowCommandChannel

        // activate camera command channel
        val activateCameraCommandChannel = bind(Mode3Channel.ActivateCameraCommand, ControlDescription::class.java)
        webControlService.setActivateCameraCommandChannel(activateCameraCommandChannel)
        mode3Channels += activateCameraCommandChannel

      // palette command channel
      val paletteCommandChannel = bind(Mode3Channel.PaletteCommand, ThermalPaletteDescription::class.java)
      webControlService.setPaletteCommandChannel(paletteCommandChannel)
      mode3Channels += paletteCommandChannel
      
      // beacon command channel
      val beaconCommandChannel = bindBoolean(Mode3Channel.StrobeLightCommand)
      webControlService.setBeaconCommandChannel(beaconCommandChannel)
      mode3Channels += beaconCommandChannel

      // scroll zoom command channel
      val scrollZoomCommandChannel = bind(Mode3Channel.ScrollZoomCommand, DsrScrollZoomCommand::class.java)
      webControlService.setScrollZoomCommandChannel(scrollZoomCommandChannel)
      mode3Channels += scrollZoomCommandChannel

      // rectangle zoom command channel
      val rectangleZoomCommandChannel = bind(Mode3Channel.RectangleZoomCommand, DsrRectangleZoomCommand::class.java)
      webControlService.setRectangleZoomCommandChannel(rectangleZoomCommandChannel)
      mode3Channels += rectangleZoomCommandChannel

      // auto tracking command channel
      val autoTrackingCommandChannel = bind(Mode3Channel.AutoTrackingCommand, DsrAutoTrackingCommand::class.java)
      webControlService.setAutoTrackingCommandChannel(autoTrackingCommandChannel)
      mode3Channels += autoTrackingCommandChannel

      // Opened later by connectGimbalControlChannels after a mode 3 grant.
      mode3Channels.forEach { it.initializeChannel() }
    }

    private fun createMode4Channels() {
      // The reboot channel below is kept only in this group and is not passed to
      // webControlService.
      log.d("Create mode 4 channels")

      // reboot command channel
      mode4Channels += bind(Mode4Channel.RebootDroneCommand)

      // emergency command channel
      val emergencyCommandChannel = bindBoolean(Mode4Channel.EmergencyCommand)
      webControlService.setEmergencyCommandChannel(emergencyCommandChannel)
      mode4Channels += emergencyCommandChannel

      // terrain follow command channel
      val terrainFollowCommandChannel = bindBoolean(Mode4Channel.TerrainFollowCommand)
      webControlService.setTerrainFollowChannel(terrainFollowCommandChannel)
      mode4Channels += terrainFollowCommandChannel

      // obstacle avoidance command channel
      val obstacleAvoidanceCommandChannel = bindBoolean(Mode4Channel.ObstacleAvoidanceCommand)
      webControlService.setObstacleAvoidanceCommandChannel(obstacleAvoidanceCommandChannel)
      mode4Channels += obstacleAvoidanceCommandChannel

      // geofence command channel
      val geofenceCommandChannel = GeofenceCommandChannel(peerConnection)
      // Built directly rather than through a bind helper, unlike the other channels in this group.
      webControlService.setGeofenceCommandChannel(geofenceCommandChannel)
      mode4Channels += geofenceCommandChannel

      // geofence list command channel
      val geofenceListCommandChannel = bind(Mode4Channel.GeofenceListCommand, GeofenceListCommand::class.java)
      webControlService.setGeofenceListCommandChannel(geofenceListCommandChannel)
      mode4Channels += geofenceListCommandChannel

      // Opened later by connectFullControlChannels after a mode 4 grant.
      mode4Channels.forEach { it.initializeChannel() }
    }

    private fun connectTelemetryChannels() {
      mode2Channels.forEach { it.open() }
    }

    private fun connectGimbalControlChannels() {
      mode3Channels.forEach { it.open() }
    }

    /**
     * Opens the mode 4 group, allows external control, then moves control to operations. The grant
     * time is recorded only once that update completes. Its subscription is kept in rxDisposable,
     * so destroy cancels an update that is still pending.
     */
    private fun connectFullControlChannels() {
      logDsrSnapshot("mode4-grant-start")
      mode4Channels.forEach { it.open() }
      // allow external control
      webControlService.allowExternalControl()

      // hand control to operations
      rxDisposable += webControlService.updateControlState(ControlState.OperationsHasControl)
        .doOnComplete {
          lastMode4GrantedAtMs = System.currentTimeMillis()
          logDsrSnapshot("mode4-granted")
        }
        .execute()
    }

    /**
     * Runs the approval chain for one mode request. First comes PIC approval, which is skipped
     * when a dock id exists or request is null. If that passes, HAT approval is asked for when
     * altitude has no hat value. When both pass, onEnable runs, the chain waits 500 ms, and then
     * true is sent on the channel. Otherwise false is sent. A newer request cancels a pending one.
     */
    private fun modeRequest(mode: String,
                            request: String?,
                            channel: RequestModeChannel,
                            onEnable: () -> Unit) {
      log.d("$mode, $request received")

      // Takes one dock id value and decides from it whether the remote pilot needs PIC approval.
      val picApprovalGranted: Single<Boolean> = getKoin().get<DockService>().dockId
        .toSingle()
        .flatMap { (dockId) ->
          // PIC approval is only requested without a dock and with an approval prompt
          when (dockId != null || request == null) {

            // With a dock, or with no prompt text, approval is granted at once.
            true -> Single.just(true)

            // A denial, a timeout after DSR_APPROVAL_TIMEOUT_S (60 s) or any error all become
            // false.
            false -> sessionRelay.requestPicApproval(remotePilotName)
              .toSingle()
              .timeout(DSR_APPROVAL_TIMEOUT_S, TimeUnit.SECONDS)
              .onErrorReturn {
                log.e("PIC approval timed out for $mode", it)
                false
              }
          }
        }

      // This is built before it runs and is subscribed only when PIC approval returns true. It
      // takes the first altitude value of the connected flight controller and asks for HAT
      // approval only when that value has no hat.
      val altitudeGranted: Single<Boolean> = system.aircraftSystem.aircraft.flightControllerManager.connected
        .flatMap { it.altitude.map { change -> change.hat == null } }
        .toSingle()
        .flatMap {
          when (it) {
            false -> Single.just(true)
            true -> {
              log.w("‼️ warn user terrain data is not available.")
              sessionRelay.requestHatApproval()
                .toSingle()
                .timeout(DSR_APPROVAL_TIMEOUT_S, TimeUnit.SECONDS)
                .onErrorReturn {
                  log.e("HAT approval timed out for $mode", it)
                  false
                }
            }
          }
        }

      // Under the lock, a new request supersedes any pending one. The old channel is told false,
      // its chain is disposed and the relay approvals are reset.
      synchronized(picApprovalLock) {
        val requestId = ++picApprovalRequestId
        picApprovalChannel?.let { previousChannel ->
          log.w("Cancelling pending mode request before handling $mode")
          // A failure while refusing the old request is ignored, so it cannot stop the new one.
          runCatching { previousChannel.send(false) }
        }
        // Disposing runs the old chain's doFinally. Its clearPicApproval call sees that the id has
        // already been incremented and does nothing. Kotlin's synchronized is reentrant, so that
        // call does not deadlock here.
        picApprovalDisposable?.dispose()
        sessionRelay.resetApprovals()
        picApprovalChannel = channel
        picApprovalDisposable = null

        // execute subscribes right away. If the whole chain finishes synchronously, doFinally has
        // already cleared picApprovalChannel before the check below runs.
        val requestDisposable = picApprovalGranted
          .flatMap { approved ->
            when (approved) {
              true -> altitudeGranted
              false -> Single.just(false)
            }
          }
          .flatMapCompletable { approved ->
            when (approved) {
              // The channels are enabled first. After 500 ms, true is sent, and defer creates that
              // send only when the timer has finished.
              true -> Completable.fromAction(onEnable)
                .andThen(Completable.timer(500L, TimeUnit.MILLISECONDS))
                .andThen(Completable.defer { Completable.fromAction { channel.send(true) } })
              false -> Completables.create { emitter ->
                channel.send(false)
                emitter.onComplete()
              }
            }
          }
          .doFinally {
            // Clears the pending state only if this request is still the current one.
            clearPicApproval(requestId)
          }
          .execute(
            onError = {
              log.e("‼️ Mode request failed: $mode", it)
              runCatching { channel.send(false) }
            }
          )

        // The disposable is stored only if this request is still pending. Otherwise the chain has
        // already finished and its disposable is released.
        if (picApprovalRequestId == requestId && picApprovalChannel == channel) {
          picApprovalDisposable = requestDisposable
        } else {
          requestDisposable.dispose()
        }
      }
    }

  /**
   * A stale requestId leaves the newer request's channel, disposable and approvals untouched.
   */
  private fun clearPicApproval(requestId: Long) {
    synchronized(picApprovalLock) {
      if (picApprovalRequestId == requestId) {
        picApprovalDisposable = null
        picApprovalChannel = null
        sessionRelay.resetApprovals()
      }
    }
  }

    /**
     * Mode 2 telemetry is not paused. Only the mode 3 and mode 4 groups are.
     */
    private fun pauseFullControlChannels() {
      mode3Channels.forEach { it.pause() }
      mode4Channels.forEach { it.pause() }
    }

    /**
     * Called only after a granted retake, and it resumes the same two groups that
     * pauseFullControlChannels paused.
     */
    private fun resumeFullControlChannels() {
      mode3Channels.forEach { it.resume() }
      mode4Channels.forEach { it.resume() }
    }

    // channel binding for different types

    private fun <T : Any> bindDistinct(channel: Mode1Channel,
                                       subject: Observable<T>): BaseDsrDistinctChannel<T> {
      // Sends each value from subject on the given mode 1 channel.
      return BaseDsrDistinctChannel(peerConnection, channel, subject)
    }

    /**
     * The Mode2Channel and Mode3Channel overloads build the same channel type and differ only in
     * the enum they accept.
     */
    private fun <T : Any> bind(channel: Mode2Channel,
                               clazz: Class<T>,
                               ordered: Boolean = true): BaseDsrCommandChannel<T> {
      return BaseDsrCommandChannel(peerConnection, channel, clazz, ordered)
    }

    private fun <T : Any> bind(channel: Mode3Channel,
                               clazz: Class<T>,
                               ordered: Boolean = true): BaseDsrCommandChannel<T> {
      return BaseDsrCommandChannel(peerConnection, channel, clazz, ordered)
    }

    private fun bindInt(channel: Mode3Channel): BaseDsrIntCommandChannel {
      return BaseDsrIntCommandChannel(peerConnection, channel)
    }

    private fun bindBoolean(channel: Mode3Channel): BaseDsrBooleanCommandChannel {
      return BaseDsrBooleanCommandChannel(peerConnection, channel)
    }

    private fun bindBoolean(channel: Mode4Channel): BaseDsrBooleanCommandChannel {
      return BaseDsrBooleanCommandChannel(peerConnection, channel)
    }

    private fun bindFloat(channel: Mode3Channel): BaseDsrFloatCommandChannel {
      return BaseDsrFloatCommandChannel(peerConnection, channel)
    }

    /**
     * Used for command channels that take no payload type.
     */
    private fun bind(channel: Mode3Channel): BaseDsrSignalCommandChannel {
      return BaseDsrSignalCommandChannel(peerConnection, channel)
    }

    private fun <T: Any> bind(channel:Mode4Channel,
                              clazz: Class<T>): BaseDsrCommandChannel<T> {
      return BaseDsrCommandChannel(peerConnection, channel, clazz)
    }

    private fun bind(channel: Mode4Channel): BaseDsrSignalCommandChannel {
      return BaseDsrSignalCommandChannel(peerConnection, channel)
    }

    /**
     * Reads the cached fields and group sizes without touching any subscriptions, so it is
     * callable at any point, including during teardown.
     */
    private fun logDsrSnapshot(reason: String) {
      log.i(
        "DsrDataSession snapshot [$reason]: " +
          "dockMode=$latestDockMode, " +
          "controlState=$latestControlState, " +
          "readyState=$latestReadyState, " +
          "externalControl=$latestExternalControl, " +
          "peer=${peerConnectionState()}, " +
          "signaling=${signalingState()}, " +
          "ice=${iceConnectionState()}, " +
          "iceGathering=${iceGatheringState()}, " +
          "mode1=${mode1Channels.size}, " +
          "mode2=${mode2Channels.size}, " +
          "mode3=${mode3Channels.size}, " +
          "mode4=${mode4Channels.size}, " +
          "lastMode4GrantedAgo=${elapsed(lastMode4GrantedAtMs)}"
      )
    }

    /**
     * For example, a grant at 1000 ms read at 4500 ms gives "3500ms", and null gives "never".
     */
    private fun elapsed(timeMs: Long?): String {
      return timeMs?.let { "${System.currentTimeMillis() - it}ms" } ?: "never"
    }

    /**
     * Each of these getters queries peerConnection only while readPeerConnectionState is true.
     */
    private fun peerConnectionState(): String {
      return when (readPeerConnectionState) {
        true -> peerConnection.connectionState().toString()
        false -> "tearing-down"
      }
    }

    private fun signalingState(): String {
      return when (readPeerConnectionState) {
        true -> peerConnection.signalingState().toString()
        false -> "tearing-down"
      }
    }

    private fun iceConnectionState(): String {
      return when (readPeerConnectionState) {
        true -> peerConnection.iceConnectionState().toString()
        false -> "tearing-down"
      }
    }

    private fun iceGatheringState(): String {
      return when (readPeerConnectionState) {
        true -> peerConnection.iceGatheringState().toString()
        false -> "tearing-down"
      }
    }

    private companion object {
        /**
         * Each approval step has its own 60 s timeout, so a request that needs both PIC and HAT
         * approval can wait about 120 s, plus 500 ms, before it is answered.
         */
        const val DSR_APPROVAL_TIMEOUT_S = 60L
        const val RETAKE_TIMEOUT_S = 120L
    }
}
