/*
 * Connects the local dock and the active drone to the DSR hub connection. dockRegistry reacts to
 * the dock id and the active site: it reads one dock status, makes sure the hub has the dock
 * (GetDock, then UpdateDock or CreateDock) and registers it to get an id and a token. dsrDrone
 * reacts to the site, the controller and the system: it tears down the previous drone, then
 * builds, applies site policy to and registers a new BaseDsrDrone. The init block publishes dock
 * status, answers dock action and token requests, and gives the current drone its dock metadata.
 * Both streams are replayed and ref-counted, so the init subscriptions and outside subscribers
 * share one registration.
 */
package com.selbenex.pilotcore.model.hub.dsr.client

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.dsr.DockRegistry
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotcore.model.hub.dsr.drone.BaseDsrDrone
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.dsr.DockAction
import com.selbenex.pilotkit.model.dsr.DockStatus
import com.selbenex.pilotkit.model.hub.dsr.DsrManager
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrDrone
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSiteManager
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.get

internal class BaseDsrManager(
    private val hubConnection: DsrHubConnection,
    private val sessionRelay: DsrSessionRelay,
    siteManager: DsrSiteManager,
    videoStatsExtractorService: VideoStatsExtractorService
) : PilotCoreComponent, DsrManager {

    private companion object {
        /**
         * Sent as the dock name only by UpdateDock; CreateDock uses the name from the dock status
         * instead.
         */
        @Deprecated("In the future this needs to be dynamic")
        const val DOCK_NAME = "Hextronics"

        /**
         * Sent as the call sign in every RegisterDfrDrone request.
         */
        @Deprecated("In the future this needs to be dynamic")
        const val CALL_SIGN = "Remote Pilot"
    }

    /**
     * Holds the four subscriptions made in init; destroy disposes all of them at once.
     */
    private val rxDisposable = CompositeDisposable()
    /**
     * Because this is a PublishRelay, a subscriber only receives actions that arrive after it
     * subscribes.
     */
    override val dockAction = PublishRelay.create<DockAction>()
    /**
     * Emits an empty Optional when there is no dock id, no active site, or registration failed.
     * switchMap drops an in-flight registration whenever dock id presence or the site changes.
     */
    private val dockRegistry = Observable.combineLatest(
        get<DockService>()
            .dockId
            .map { it.hasValue() },
        siteManager
            .activeSiteOptional,
        { dockPair, (site) -> Pair(dockPair, site) }
    )
        .switchMap { (dockPair, site) ->
            if (dockPair && site != null) {
                // Only the first status is used, so a later status update does not register again;
                // only a change in the combined inputs does.
                get<DockService>()
                    .dockStatus
                    .take(1)
                    .flatMapSingle {
                        // The dock must exist on the hub under this site before RegisterDock is
                        // called, so the update or create step runs first.
                        updateDock(site, it).andThen(registerDock(it))
                    }
                    .mapNull()
                    .doOnError { log.e("Unable to register dock", it) }
                    .onErrorReturnItem(Optional())
                    .subscribeOn(Threads.ioScheduler)
            } else {
                Observable.just(Optional())
            }
        }
        .replay(1)
        .refCount()
    override val dsrDrone = Observable.combineLatest(
        siteManager
            .activeSiteOptional,
        get<ExternalControlService>()
            .activeController,
        get<ExternalControlService>()
            .system,
        { (site), (controller), (system) -> Triple(site, controller as WebControlService, system) }
    )
        .switchMapSingle { (site, controller, system) ->
            synchronized(this) {
                // If a drone is current, it is remembered as destroyed so the init combiner can
                // reject a stale replay of it; if none is current, the earlier destroyed drone is
                // kept.
                destroyedDrone = currentDrone ?: destroyedDrone
                currentDrone?.destroy()
                currentDrone = null
            }
            // The controller gets the site, which may be null, before any drone is built.
            controller.setSite(site)

            if (site != null && system != null) {
                // A new drone is built for each emission; it is never reused across sites or
                // systems.
                val dsrDrone = BaseDsrDrone(hubConnection, system, controller, sessionRelay, videoStatsExtractorService)

                // On failure the drone is destroyed and an empty Optional is emitted, so the outer
                // stream keeps running. doOnDispose covers the case where switchMapSingle moves on
                // before registration finishes.
                dsrDrone.serialNumber
                    .toSingle()
                    .flatMap { dsrDrone.applySitePolicy(site).andThen(registerDrone(dsrDrone, it, site)) }
                    .mapNull()
                    .doOnError { log.e("Unable to register drone", it); dsrDrone.destroy() }
                    .onErrorReturnItem(Optional())
                    .doOnDispose { dsrDrone.destroy() }
                    .subscribeOn(Threads.ioScheduler)
            } else {
                Single.just(Optional())
            }
        }
        .replay(1)
        .refCount()
    /**
     * Read and written only inside synchronized(this). It is declared before init, so it is
     * initialized before the subscriptions that use it start.
     */
    private var currentDrone: DsrDrone? = null
    private var destroyedDrone: DsrDrone? = null

    init {
        rxDisposable.addAll(
            dockRegistry
                .switchMap { (dockRegistry) ->
                    if (dockRegistry != null) {
                        // Every dock status is published while a registration is present; a new
                        // registry value cancels this publishing through switchMap.
                        get<DockService>()
                            .dockStatus
                            .doOnNext { publishStatus(dockRegistry, it) }
                            .subscribeOn(Threads.ioScheduler)
                    } else {
                        // Keeps the inner stream open without publishing until a dock is
                        // registered.
                        Observable.never()
                    }
                }
                .subscribe(),
            hubConnection
                .onDockActionRequest
                .withLatestFrom(dockRegistry) { request, (dockRegistry) -> Pair(request, dockRegistry?.dockId) }
                .subscribe { (request, dockId) ->
                    val dockAction = DockAction.entries.getOrNull(request.action)

                    // Actions addressed to any other dock id are ignored.
                    if (dockAction != null && request.id == dockId) {
                        this.dockAction.accept(dockAction)
                    }
                },
            hubConnection
                .onDockTokenRequest
                .withLatestFrom(dockRegistry) { request, (dockRegistry) -> Pair(request, dockRegistry?.dockId) }
                .flatMapCompletable { (request, dockId) ->
                    if (request.dockId == dockId) {
                        // The reply carries the request's requestId. Errors are logged and
                        // completed so that one failed reply does not end the flatMapCompletable,
                        // which keeps serving later requests.
                        get<DockService>()
                            .dockCamToken
                            .flatMapCompletable { dockToken -> hubConnection.invoke("RespondDockToken", DsrMessage.DockTokenResponse(request.requestId, dockId, dockToken)) }
                            .doOnError { log.e("Unable to respond with token", it) }
                            .onErrorComplete()
                    } else {
                        Completable.complete()
                    }
                }
                .subscribe(),
            Observable.combineLatest(dockRegistry, dsrDrone, { (dockRegistry), (dsrDrone) -> Pair(dsrDrone, dockRegistry) })
                .switchMapCompletable {
                    // Takes the drone emitted by dsrDrone unless it was already destroyed; it is
                    // null when registration failed or no site or system is set.
                    synchronized(this) {
                        // Identity check: a replay of the drone dsrDrone has just destroyed still
                        // reaches here when only dockRegistry emits, and it is turned into null.
                        currentDrone = it.first?.takeIf { drone -> drone !== destroyedDrone }

                        // The dock id is null when no dock is registered.
                        currentDrone?.updateMetadata(it.second?.dockId)

                        // The flag tells the drone whether a dock registration is present.
                        // switchMapCompletable cancels the previous initialization when a new pair
                        // arrives.
                        currentDrone?.initializeReadyAndControlStates(it.second != null).orComplete()
                    }
                }
                .subscribe()
        )
    }

    override fun destroy() {
        // Disposing first stops any further drone assignment before the current drone is
        // destroyed.
        rxDisposable.dispose()
        currentDrone?.destroy()
        currentDrone = null
    }



    /**
     * Exceptions from send are caught here so that they do not end the dockStatus subscription in
     * init.
     */
    private fun publishStatus(dockRegistry: DockRegistry, dockStatus: DockStatus) {
        try {
            hubConnection.send(
                "UpdateDockStatus",
                DsrMessage.DockStatus(
                    dockRegistry.dockId,
                    dockRegistry.token,
                    dockStatus.firmwareVersion,
                    dockStatus.latitude,
                    dockStatus.longitude,
                    dockStatus.modeCode,
                    dockStatus.coverState,
                    dockStatus.supplementLightState,
                    dockStatus.temperature,
                    dockStatus.dockCamUrl,
                    dockStatus.alertMessages,
                    4
                )
            )
        } catch (ex: Throwable) {
            log.e("Unable to publish status", ex)
        }
    }

    private fun registerDock(status: DockStatus) =
        hubConnection
            .invoke(DsrMessage.RegisterResponse::class.java, "RegisterDock", DsrMessage.RegisterDockRequest(status.serial))
            .flatMap {
                val dockId = it.dockId
                val token = it.token

                if (it.success && dockId != null && token != null) {
                    Single.just(DockRegistry(dockId, token))
                } else {
                    Single.error(IllegalStateException(it.toString()))
                }
            }

    /**
     * Any response without the success flag becomes an error holding the response text.
     */
    private fun createDock(site: DsrSite, status: DockStatus) =
        hubConnection
            .invoke(DsrMessage.DockResponse::class.java, "CreateDock", DsrMessage.CreateDockRequest(site.id, status.name, status.serial, status.stockDockId))
            .flatMapCompletable {
                if (it.success) {
                    Completable.complete()
                } else {
                    Completable.error(IllegalStateException(it.toString()))
                }
            }

    /**
     * Looks the dock up by serial. If the lookup fails or returns no dock, the dock is created
     * instead. An update sends the found dock's id, and its response is ignored.
     */
    private fun updateDock(site: DsrSite, status: DockStatus) =
        hubConnection
            .invoke(DsrMessage.DockResponse::class.java, "GetDock", DsrMessage.GetDockRequest(status.serial))
            .flatMapCompletable {
                val dock = it.dock

                if (it.success && dock != null) {
                    hubConnection
                        .invoke(DsrMessage.DockResponse::class.java, "UpdateDock", DsrMessage.CreateDockRequest(site.id, DOCK_NAME, status.serial, status.stockDockId, dock.id))
                        .ignoreElement()
                } else {
                    createDock(site, status)
                }
            }

    /**
     * Waits for the first combined make, model and LoggedIn status, so registration does not start
     * until a pilot is logged in. Tactical sites send a null site id.
     */
    private fun registerDrone(drone: DsrDrone, serial: String, site: DsrSite) =
        Observables
            .combineLatest(
                drone.make,
                drone.model,
                get<AuthService>()
                    .pilotStatus
                    .ofType(PilotStatus.LoggedIn::class.java)
            )
            .toSingle()
            .flatMap { (make, model, loggedIn) ->
                hubConnection
                    .invoke(DsrMessage.RegisterResponse::class.java, 
                        "RegisterDfrDrone",
                        DsrMessage.RegisterDroneRequest(
                            serial,
                            CALL_SIGN,
                            loggedIn.pilot.id,
                            loggedIn.pilot.name,
                            make,
                            model,
                            null,
                            if (site.isTactical) null else site.id
                        )
                    )
            }
            .flatMapCompletable {
                val id = it.id
                val token = it.token

                if (it.success && id != null && token != null) {
                    Completables
                        .run {
                            // Stores the hub-assigned id and token on the drone before it is
                            // emitted as registered.
                            drone.updateMetadata(id, token)
                        }
                } else {
                    Completable.error(IllegalStateException(it.toString()))
                }
            }
            .andThen(Single.just(drone))
}
