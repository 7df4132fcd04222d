/*
 * Turns the pilot's login and network state into an evidence Session, then derives categories, an
 * ID pattern and the aircraft's device record from it. The init block pushes each computed Session
 * into the session relay. Categories and idRegex refetch on every LoggedIn session, and device
 * joins the connected aircraft's identity with the current session.
 */
package com.selbenex.evidencemedia.service.prepare

import com.selbenex.evidencemedia.api.PrepareApi
import com.selbenex.evidencemedia.common.extension.toSession
import com.selbenex.evidencemedia.common.koin.EvidenceComponent
import com.selbenex.evidencemedia.model.prepare.Category
import com.selbenex.evidencemedia.model.prepare.Device
import com.selbenex.evidencemedia.model.prepare.IdRegex
import com.selbenex.evidencemedia.model.prepare.Session
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables
import java.io.IOException
import net.openid.appauth.AuthState

class BasePrepareService(
    authService: AuthService,
    deviceService: DeviceService,
    private val prepareApi: PrepareApi,
    systemService: SystemService,
) : PrepareService, EvidenceComponent {

    /**
     * Fed by the init pipeline below and replays the latest Session to new subscribers; until the
     * first emission, subscribers receive nothing.
     */
    override val session: BehaviorRelay<Session> = BehaviorRelay.create()

    /**
     * switchMapSingle drops a fetch still in flight when a newer LoggedIn session arrives, and a
     * failed fetch yields an empty list instead of ending the stream. replay(1).autoConnect()
     * shares one upstream, started by the first subscriber, and hands the last list to late
     * subscribers.
     */
    override val categories: Observable<List<Category>> =
        session.ofType(Session.LoggedIn::class.java)
            .switchMapSingle { loggedIn ->
                prepareApi.getCategories(loggedIn)
                    .onErrorReturnItem(emptyList())
            }
            .replay(1).autoConnect()

    /**
     * Same pattern as categories, but a failure falls back to a default IdRegex.
     */
    override val idRegex: Observable<IdRegex> =
        session.ofType(Session.LoggedIn::class.java)
            .switchMapSingle { loggedIn ->
                prepareApi.getIdRegex(loggedIn)
                    .onErrorReturnItem(IdRegex())
            }
            .replay(1).autoConnect()

    /**
     * A getter, so each access builds a fresh chain and reads connected after construction has set
     * it. Any session other than LoggedIn makes the combiner throw, naming the state. The device
     * ID is make followed by serial number, e.g. "AB" and "123" give "AB123".
     */
    override val device: Single<Device>
        get() = Observable.combineLatest(
            connected
                .switchMap { it.system.aircraft.make },
            connected
                .switchMapSingle { aircraft -> aircraft.system.aircraft.assignedName },
            connected
                .switchMap { aircraft -> aircraft.system.aircraft.serialNumber },
            session,
        ) { make: String, name: String, serialNumber: String, session: Session ->
            when (session) {
                is Session.NotConnected -> throw IOException("Not connected")
                is Session.LoginRequired -> throw IllegalStateException("Login required")
                is Session.NotSupported -> throw UnsupportedOperationException("Not supported")
                is Session.LoggedIn -> Triple(session, make + serialNumber, name)
            }
        }
            .toSingle()
            .flatMap { (session: Session.LoggedIn, makeAndSerialNumber: String, assignedName: String) ->
                prepareApi.getDevice(
                    aircraftName = assignedName,
                    deviceId = makeAndSerialNumber,
                    session = session,
                )
                    .doOnError { log.e("Unable to get device", throwable = it) }
            }

    private val connected: Observable<SystemState.Connected> =
        systemService.systemState.ofType(SystemState.Connected::class.java)

    init {
        // Derives the evidence session from the pilot's login and the network state.
        Observables.combineLatest(authService.pilotStatus, deviceService.networkStatus)
            .switchMapSingle { (status: PilotStatus, networkStatus: NetworkStatus) ->
                val ssoState: AuthState? = (status as? PilotStatus.LoggedIn)
                    ?.pilot?.ssoState
                // Checked in order. No network gives NotConnected, and a missing ssoState,
                // including a pilot who is not logged in, gives NotSupported. A token failure
                // gives LoginRequired, a user-info failure gives NotConnected, and an
                // unconvertible user info gives NotSupported. The casts make every branch a
                // Single<Session>.
                if (!networkStatus.isConnected) Single.just(Session.NotConnected as Session)
                else if (ssoState == null) Single.just(Session.NotSupported as Session)
                else authService.getUserInfo(pilot = (status as PilotStatus.LoggedIn).pilot)
                    .flatMap { (token, userInfo) ->
                        prepareApi.getToken(
                            environment = status.pilot.environment,
                            realm = token,
                            state = ssoState,
                        ).map { (accessToken: String) ->
                            userInfo.toSession(accessToken) ?: Session.NotSupported }
                            .onErrorReturnItem(Session.LoginRequired)
                    }
                    .onErrorReturnItem(Session.NotConnected)
            }
            .doOnNext { session.accept(it) }
            .subscribe()
    }
}
