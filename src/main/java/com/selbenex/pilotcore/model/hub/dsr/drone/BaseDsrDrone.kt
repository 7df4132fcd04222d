/*
 * Bridges the aircraft system and the web control service to the DSR hub, and creates a flight
 * session when a remote pilot asks to connect. At construction it subscribes to three streams:
 * ready-state changes go into the component relay, debounced hub connection requests go to
 * handleConnectionRequest, and the last waypoint of each goTo action becomes the relay's target. A
 * connection request builds a new BaseDsrFlightSession only while the relay status is Ready, and
 * it replaces any earlier session. destroy and handleConnectionRequest are synchronized because
 * both change flightSession and the disposables. After destroy, connection requests are ignored.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrDrone
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrFlightSession
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

import java.util.concurrent.TimeUnit

import org.koin.core.get

class BaseDsrDrone(
    private val dsrHubConnection: DsrHubConnection,
    private val system: EcsSystem,
    private val webControlService: WebControlService,
    private val sessionRelay: DsrSessionRelay,
    private val videoStatsExtractorService: VideoStatsExtractorService
) : DsrDrone, PilotCoreComponent {

    /**
     * Holds the current session. It is replaced on each accepted request and cleared on destroy or
     * when session creation fails.
     */
    private var flightSession: DsrFlightSession? = null

    override val make: Observable<String> = system.make
    override val missionId: Observable<Optional<String>> = webControlService.missionId
    override val model: Observable<String> = system.model
    override val serialNumber: Observable<String> = system.serialNumber

    /**
     * Collects status, site, dock and drone ids, token, target coordinates and the remote operator
     * name for the hub.
     */
    private val componentRelay = BaseDsrComponentRelay(system.aircraftSystem.aircraft, dsrHubConnection)
    /**
     * Holds only the current session's subscriptions. It is cleared rather than disposed on each
     * request so it can be reused, and it is disposed only in destroy.
     */
    private val flightSessionDisposable = CompositeDisposable()
    /**
     * Disposed in destroy, which also marks this drone as destroyed for handleConnectionRequest.
     */
    private val rxDisposable = CompositeDisposable()

    init {
        // keep the relay status in sync with the ready state
        rxDisposable += webControlService.readyState
            .subscribe { status ->
                log.d("Updating relay status to $status")
                // canAcceptSession reads this status later to decide whether a session may start.
                componentRelay.apply {
                    this.status = status
                }
            }

        // handle connection requests and start transmitting the status
        rxDisposable += dsrHubConnection.onConnectionRequest
            .debounce(1200, TimeUnit.MILLISECONDS)
            .subscribe(::handleConnectionRequest)

        // The relay is started after the status and connection-request subscriptions are in place.
        componentRelay.start()

        rxDisposable += webControlService.goTo
            .distinctUntilChanged()
            .subscribe { action ->
                val veuWaypoint = action.waypoints.lastOrNull()
                // An empty waypoint list leaves the previous target unchanged, and
                // distinctUntilChanged skips repeated equal actions.
                if (veuWaypoint != null) {
                    componentRelay.apply {
                        targetLatitude = veuWaypoint.lat
                        targetLongitude = veuWaypoint.lng
                    }
                }
            }
    }

    override fun applySitePolicy(site: DsrSite): Completable {
        // The site is stored before the policy is applied, so later sessions receive it even if
        // applying it fails.
        componentRelay.site = site

        return system.applySitePolicy(site)
            .onErrorComplete { e ->
                log.e("Unable to apply site policy", e)
                // Returning true turns every error into completion, so callers see success either
                // way.
                true
            }
    }

    @Synchronized
    override fun destroy() {
        log.i("Destroy DSR drone")

        // The dock flag is true only when the dock service reports a non-null dock id.
        get<DockService>().dockId.execute { (dockId) ->
            system.aircraft.flightController?.revokeExternalControl(dock = dockId != null)
        }

        // The session is torn down before the disposables and the relay, which is destroyed last.
        flightSession?.destroy()
        flightSession = null

        flightSessionDisposable.dispose()
        rxDisposable.dispose()

        componentRelay.destroy()
    }

    override fun initializeReadyAndControlStates(dock: Boolean): Completable {
        // In dock mode operations takes control and the drone is Ready. Otherwise control is
        // Unknown and the ready state is Initializing, which makes canAcceptSession reject
        // requests.
        val (controlState, readyState) = if (dock) {
            ControlState.OperationsHasControl to ReadyState.Ready
        } else {
            ControlState.Unknown to ReadyState.Initializing
        }

        val completables = mutableListOf<Completable>()

        if (dock) {
            // allowExternalControl runs when the returned Completable is subscribed, not when this
            // method is called.
            completables += Completable.create { emitter ->
                webControlService.allowExternalControl()
                emitter.onComplete()
            }
        }

        completables += webControlService.updateControlState(state = controlState)
        completables += webControlService.updateReadyState(state = readyState)

        // Runs in order: external control (dock only), then control state, then ready state. An
        // error stops the steps after it.
        return Completable.concat(completables)
    }

    /**
     * Passing null clears the dock id held by the relay.
     */
    override fun updateMetadata(dockId: String?) {
        componentRelay.dockId = dockId
    }

    override fun updateMetadata(droneId: String, token: String) {
        componentRelay.apply {
            this.droneId = droneId
            this.token = token
        }
    }

    /**
     * Only Ready accepts. For example, a drone initialized without a dock stays Initializing and
     * rejects requests until the web control service reports Ready.
     */
    private fun canAcceptSession(): Boolean {
        return when (componentRelay.status) {
            ReadyState.Ready -> {
                log.d("DSR drone is ready to accept session")
                true
            }
            else -> {
                log.w("Ignoring connection request because drone status is ${componentRelay.status}")
                false
            }
        }
    }

    // region DSR hub connection callbacks

    @Synchronized
    private fun handleConnectionRequest(connectionRequest: DsrMessage.ConnectionRequest) {
        // Catches requests that were still debounced when destroy ran.
        if (rxDisposable.isDisposed) return
        try {
            log.d("Received DSR connection request")

            // clear any previous flight session disposables
            flightSessionDisposable.clear()

            // The previous session's subscriptions are already cleared here, even when the request
            // is rejected, but a rejected request leaves flightSession in place.
            if (canAcceptSession()) {
                // The old session is destroyed before it is replaced, so two sessions never run at
                // once.
                flightSession?.destroy()

                componentRelay.remoteOperatorName = connectionRequest.remotePilotName

                // Gets the site last set by applySitePolicy, which may be null.
                val session = BaseDsrFlightSession(
                    dsrHubConnection,
                    componentRelay.site,
                    system,
                    webControlService,
                    sessionRelay,
                    videoStatsExtractorService
                )

                flightSession = session

                flightSessionDisposable += session.sessionConnected
                    .subscribe { isConnected ->
                        log.d("DSR flight session ${if (isConnected) "connected" else "disconnected"}")
                    }

                log.i("Created DSR flight session")
            } else {
                log.w("Cannot accept DSR connection request")
            }
        } catch (error: Throwable) {
            // On failure no partial session is kept.
            log.e("Unable to create DSR flight session", error)
            flightSession?.destroy()
            flightSession = null
            flightSessionDisposable.clear()
        }
    }

    // endregion
}
