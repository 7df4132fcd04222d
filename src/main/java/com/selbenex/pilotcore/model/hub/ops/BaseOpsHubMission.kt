/*
 * Lets the app join a mission over a SignalR hub connection, load the mission's feature layers and
 * broadcast the locally connected aircraft as a drone in that mission. A call to join() marks the
 * mission as loading, invokes the hub, then starts the aircraft manager and fetches feature layers
 * when a mission code exists. A call to startBroadcasting() watches the system state and registers
 * a drone when a system connects, connects that drone to the pilot with retries, and removes the
 * drone when the system disconnects. The layer list, the system-to-drone map and three relays are
 * shared between these flows. destroy(), leave() and stopBroadcasting() tear that state down.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.common.MagicVideoLinkClientDelegate
import com.selbenex.pilotcore.model.hub.ops.request.HubAddDroneToMissionRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubGetFeatureLayersRequest
import com.selbenex.pilotcore.model.hub.ops.request.HubJoinMissionRequestById
import com.selbenex.pilotcore.model.hub.ops.request.HubLeaveMissionRequest
import com.selbenex.pilotcore.model.hub.ops.response.BaseOpsHubAddDroneToMissionResponse
import com.selbenex.pilotcore.model.hub.ops.response.HubGetFeatureLayersResponse
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.device.DeviceType
import com.selbenex.pilotkit.model.hub.common.MagicVideoLinkClient
import com.selbenex.pilotkit.model.hub.ops.OpsHubAircraftManager
import com.selbenex.pilotkit.model.hub.ops.OpsHubDrone
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.hub.ops.OpsHubMissionMetadata
import com.selbenex.pilotkit.service.elevation.ElevationService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.FlightPathStore
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.toObservable
import kotlinx.coroutines.delay
import java.util.concurrent.TimeUnit

/**
 * Mission id, code and name come from the delegated metadata, and the video link calls go through
 * the same hub connection.
 */
class BaseOpsHubMission constructor(
  private val metadata: OpsHubMissionMetadata,
  private val connection: HubConnection,
  flightPathStore: FlightPathStore
) : OpsHubMission,
  OpsHubMissionMetadata by metadata,
  MagicVideoLinkClient by MagicVideoLinkClientDelegate(connection),
  Launchable,
  PilotCoreComponent {

  /**
   * The root scope is resolved once here; SystemService is looked up in it on each call, and
   * ElevationService is looked up on first use.
   */
  private val rootScope = getKoin().rootScope
  private val elevationService: ElevationService by lazy { rootScope.get<ElevationService>() }

  /**
   * The two disposables are kept apart so stopBroadcasting can clear the system subscriptions
   * without cancelling a feature-layer fetch that is still running.
   */
  private val featureLayersDisposable = CompositeDisposable()
  private val systemDisposable = CompositeDisposable()
  private val aircraftManager: OpsHubAircraftManager =
    BaseOpsHubAircraftManager(connection, metadata, flightPathStore)

  /**
   * Holds only the layers whose own join completed; it is replayed to each new subscriber of
   * onFeatureLayerReceived.
   */
  private val hubFeatureLayers = mutableListOf<OpsHubFeatureLayer>()
  private val featureLayerReceived = PublishRelay.create<OpsHubFeatureLayer>()
  /**
   * These relays cut short an addDrone that is still in flight when its system disconnects or
   * broadcasting stops.
   */
  private val systemRemoved = PublishRelay.create<AircraftSystem>()
  private val broadcastStopped = PublishRelay.create<Unit>()

  /**
   * Presence of a system in this map means a drone is registered for it; the connect retry loop
   * stops once the entry is gone.
   */
  internal val systemMap = mutableMapOf<AircraftSystem, OpsHubDrone>()

  override val onAircraftAdded = aircraftManager.onAircraftAdded
  override val onAircraftRemoved = aircraftManager.onAircraftRemoved
  override val connectedSerialsByIdIncludingSelf =
    aircraftManager.connectedSerialsByIdIncludingSelf

  /**
   * The list is iterated when a subscriber subscribes, so that subscriber first gets the layers
   * that already joined and then gets later ones from the relay.
   */
  override val onFeatureLayerReceived = Observable.merge(
    hubFeatureLayers.toObservable(), featureLayerReceived
  )

  /**
   * Goes true when join is subscribed and back to false when join fails, when no code exists, or
   * when the feature-layer fetch ends.
   */
  override val isMissionLoading: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

  override fun addDrone(
    system: AircraftSystem,
    callSign: String
  ): Observable<OpsHubDrone> = Observables.combineLatest(
    system.aircraft.model, system.aircraft.serialNumber, system.type
  )
    .take(1)
    .flatMapSingle { (model, serial, type) ->
      val isDrone = type == DeviceType.Drone
      // invoke throws a RuntimeException synchronously when the connection is unusable; the catch
      // turns this into an error Single, so subscribers see an ordinary stream error.
      try {
        connection.invoke(
          BaseOpsHubAddDroneToMissionResponse::class.java,
          BaseOpsHubMission.ADD_DRONE,
          HubAddDroneToMissionRequest(serial, model, id, code, callSign, isDrone)
        )
      } catch (e: RuntimeException) {
        Single.error(IllegalStateException("Hub connection not active"))
      }
    }
    .map { response ->
      if (response.success) {
        // A successful response is wrapped together with the local system. Otherwise, the hub's
        // error text becomes the exception message.
        BaseOpsHubDrone(response.hubDrone, connection, system)
      } else throw Exception(response.error)
    }

  /**
   * The hub identifies the drone by its serial within this mission's id.
   */
  override fun removeDrone(serial: String): Completable = try {
    connection.invoke(BaseOpsHubMission.REMOVE_DRONE, serial, id)
  } catch (e: RuntimeException) {
    Completable.error(IllegalStateException("Hub connection not active"))
  }

  /**
   * Unlike stopBroadcasting, this destroys the drones without sending a disconnect to the hub.
   */
  override fun destroy() {
    log.d("Destroying mission \"${metadata.name}\"")
    aircraftManager.destroy()
    hubFeatureLayers.forEach { layer -> layer.destroy() }
    hubFeatureLayers.clear()
    featureLayersDisposable.clear()
    systemDisposable.clear()
    systemMap.forEach { (_, drone) -> drone.destroy() }
    systemMap.clear()
    isMissionLoading.accept(false)
  }

  override fun join(): Completable =
    try {
      connection.invoke(
        BaseOpsHubMission.JOIN_MISSION,
        HubJoinMissionRequestById(id, code ?: "")
      )
    } catch (e: RuntimeException) {
      Completable.error(IllegalStateException("Hub connection not active"))
    }
      .doOnSubscribe { isMissionLoading.accept(true) }
      .doOnError { isMissionLoading.accept(false) }
      .doOnComplete {
        // Updates are only listened for after the hub accepted the join.
        aircraftManager.listenForUpdates()
        // Without a code, feature layers are skipped and loading ends at once. With a code,
        // doFinally ends loading whether the fetch succeeds or fails.
        code?.let { missionCode ->
          featureLayersDisposable += getHubFeatureLayers(id, missionCode)
            .doFinally { isMissionLoading.accept(false) }
            .subscribe()
        } ?: isMissionLoading.accept(false)
      }

  /**
   * Local teardown only runs after the hub call completes; if leaving fails, nothing is destroyed.
   */
  override fun leave(): Completable =
    try {
      connection.invoke(BaseOpsHubMission.LEAVE_MISSION, HubLeaveMissionRequest(id))
    } catch (e: RuntimeException) {
      Completable.error(IllegalStateException("Hub connection not active"))
    }
      .andThen(
        Completable.create { emitter ->
          destroy()
          hubFeatureLayers.forEach { layer -> layer.destroy() }
          hubFeatureLayers.clear()
          featureLayersDisposable.clear()
          emitter.onComplete()
        }
      )

  override fun startBroadcasting(pilotId: String, callSign: String) {
    log.d("Starting broadcast to mission ${metadata.name}")

    // Clearing first stops a second call from registering every system twice. Each state must hold
    // for 5000 ms before it is acted on. For the states Connected(A) then Connected(B), the pairs
    // are (Disconnected, A), which connects A, and then (A, B), which disconnects A before
    // connecting B.
    systemDisposable.clear()
    // Pairs each system state with the previous one to detect disconnects and connects
    systemDisposable += rootScope.get<SystemService>().systemState
      .debounce(
        BaseOpsHubMission.RETRY_CONNECT_MS, TimeUnit.MILLISECONDS
      )
      .startWithItem(SystemState.Disconnected)
      .buffer(2, 1)
      .subscribe { (oldState, newState) ->
        (oldState as? SystemState.Connected)?.system?.let { system ->
          handleSystemDisconnected(system)
        }
        (newState as? SystemState.Connected)?.system?.let { system ->
          handleSystemConnected(pilotId, system, callSign)
        }
      }
  }

  override fun stopBroadcasting() {
    systemDisposable.clear()
    // This is emitted before the map is cleared, so an addDrone that finishes later cannot put a
    // drone back into the map.
    broadcastStopped.accept(Unit)
    systemMap.forEach { (_, drone) ->
      drone.destroy()
      // Errors from the disconnect are only logged.
      drone.disconnect().execute(
        { log.e("Error halting drone broadcast", it) },
        { log.d("Halted broadcasting") }
      )
    }
    systemMap.clear()
  }

  /**
   * Only the currently connected system gets the new call sign, and only if a drone is registered
   * for it.
   */
  override fun updateCallSign(callSign: String): Completable =
    rootScope.get<SystemService>().systemState.take(1).flatMapCompletable { state ->
      ((state as? SystemState.Connected)?.system?.let { system ->
        systemMap[system]?.update(callSign)
      }).orComplete()
    }

  private fun getHubFeatureLayers(
    missionId: String,
    missionCode: String
  ): Completable = try {
    connection.invoke(
      HubGetFeatureLayersResponse::class.java,
      BaseOpsHubMission.FEATURE_LAYERS,
      HubGetFeatureLayersRequest(missionId, missionCode)
    )
  } catch (e: RuntimeException) {
    Single.error(IllegalStateException("Hub connection not active"))
  }.flatMapCompletable { response ->
    when (response.success) {
      // All layers join in parallel. A layer is stored and announced only after its own join
      // completes, and the merge fails on the first layer error.
      true -> Completable.merge(response.featureLayers.map { metadata ->
        val layer = BaseOpsHubFeatureLayer(metadata, connection, elevationService)
        layer.join().doOnComplete {
          hubFeatureLayers.add(layer)
          featureLayerReceived.accept(layer)
        }
      })
      // The error text from the response is kept in the HubException message.
      false -> Completable.error(
        HubException("Failed to fetch mission feature layers: ${response.error}")
      )
    }
  }

  private fun handleSystemConnected(
    pilotId: String,
    system: AircraftSystem,
    callSign: String
  ) {
    // Both takeUntil operators drop the add when the same system disconnects or broadcasting
    // stops, so a late hub response registers nothing.
    addDrone(system, callSign)
      .takeUntil(systemRemoved.filter { it == system })
      .takeUntil(broadcastStopped)
      .execute(
      { log.e("Error on adding drone", it) },
      { drone ->
        log.d("Added drone ${drone.serial}")
        // The drone is stored before connecting, so the retry check in connectSystemToPilot finds
        // it.
        systemMap[system] = drone
        connectSystemToPilot(drone, pilotId, system, callSign)
      }
    )
  }

  private fun handleSystemDisconnected(system: AircraftSystem) {
    // This is emitted first so that a pending add for this system is cut off before the map entry
    // is removed.
    systemRemoved.accept(system)
    systemMap.remove(system)?.let { drone ->
      drone.destroy()
      drone.disconnect().execute(
        { log.e("Error on removing drone", it) },
        { log.d("Removed drone ${drone.serial}") }
      )
    }
  }

  private fun connectSystemToPilot(
    drone: OpsHubDrone,
    pilotId: String,
    system: AircraftSystem,
    callSign: String
  ) {
    log.d("Attempting to connect drone to pilot")
    // On failure, a retry is scheduled after RETRY_CONNECT_MS. Retrying repeats until a connect
    // succeeds or the system leaves the map.
    drone.connect(id, code, pilotId).execute(
      {
        // Retry after a delay as long as the system is still known
        launch {
          delay(BaseOpsHubMission.RETRY_CONNECT_MS)
          if (systemMap.containsKey(system)) {
            connectSystemToPilot(drone, pilotId, system, callSign)
          }
        }
      },
      { log.d("Connected drone to pilot") }
    )
  }

  private companion object {
    /**
     * The same value serves as the debounce window for system state and as the delay between
     * connect retries.
     */
    const val RETRY_CONNECT_MS = 5_000L

    /**
     * These are hub method names passed to invoke, and they must match the names the server
     * exposes.
     */
    const val ADD_DRONE = "AddDroneToMission"
    const val FEATURE_LAYERS = "GetMissionFeatureLayers"
    const val JOIN_MISSION = "JoinMission"
    const val LEAVE_MISSION = "LeaveMission"
    const val REMOVE_DRONE = "RemoveDroneFromMission"
  }
}
