/*
 * Keeps the hub connections in step with the pilot's login state and combines the Ops and DSR
 * delegates into one service. DSR and Ops behavior comes from the two delegated implementations.
 * This class adds a combined mission-or-site stream and a leave action that clears both. At
 * construction it subscribes to pilot status and network connectivity, and for each emission it
 * connects or disconnects on the IO scheduler, one call at a time.
 */
package com.selbenex.pilotcore.service.hub

import android.content.Context
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.service.dsr.BaseDsrHubService
import com.selbenex.pilotcore.service.hub.ops.BaseOpsHubService
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.dsr.DsrHubService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.hub.OpsHubService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import okhttp3.OkHttpClient

class BaseHubService(
    context: Context,
    authService: AuthService,
    deviceService: DeviceService,
    okHttpClient: OkHttpClient,
    pilotDatabase: PilotDatabase,
    videoStatsExtractorService: VideoStatsExtractorService
) : DsrHubService by BaseDsrHubService(context, okHttpClient, videoStatsExtractorService),
    HubService,
    OpsHubService by BaseOpsHubService(context, okHttpClient, pilotDatabase) {

    // An active Ops mission takes precedence over an active DSR site
    override val activeMissionOrSite: Observable<Optional<Either<OpsHubMission, DsrSite>>> =
        Observable.combineLatest(
            activeMission,
            activeSite
        ) { (mission), (site) ->
            when {
                // With both a mission and a site active the result is Left(mission), with only a
                // site it is Right(site), and with neither it is an empty Optional.
                mission != null -> Optional(left(mission))
                site != null -> Optional(right(site))
                else -> Optional()
            }
        }

    /**
     * Clears the Ops mission and, when the site manager holds a value, its site as well, so
     * activeMissionOrSite then emits empty.
     */
    override fun leaveMission() {
        setMission(null)
        siteManager.execute { it.value?.setSite(null) }
    }

    /**
     * Declared above init, so it is already read when the subscription reaches connectDsrHub.
     */
    private val isDsrEnabled = context.resources.getBoolean(R.bool.is_dsr_enabled)

    init {
        // Network status is combined only as a trigger: each connectivity change re-emits the
        // current pilot status, and connect then decides whether to reconnect.
        // concatMapCompletable waits for each connect or disconnect to finish before starting the
        // next.
        CompositeDisposable(
            Observables.combineLatest(
                authService.pilotStatus,
                deviceService.networkStatus.map { it.isConnected }
            )
                .observeOn(Threads.ioScheduler)
                .concatMapCompletable { (pilotStatus, _) ->
                    when(pilotStatus) {
                        is PilotStatus.LoggedIn ->
                            connect(pilotStatus.pilot, pilotStatus.organization)
                        is PilotStatus.LoggedOut -> disconnect()
                    }
                }
                .subscribe()
        )
    }

    // Skips reconnecting when the same pilot session is already connected
    private fun connect(newPilot: Pilot, organization: Organization) = isOpsHubConnected
        .take(1)
        .flatMapCompletable { isConnected ->
            if (pilot?.let {
                    // The same session means a matching id, environment, orgId and tokenId, so a
                    // new token alone forces a reconnect.
                    it.id == newPilot.id
                            && it.environment == newPilot.environment
                            && it.orgId == newPilot.orgId
                            && it.tokenId == newPilot.tokenId
                } == true && isConnected) {
                // Otherwise Ops connects first and DSR after it, and an error in either one ends
                // the attempt quietly.
                Completable.complete()
            } else connectOps(newPilot)
                .andThen(connectDsrHub(newPilot, organization))
                .onErrorComplete()
        }

    /**
     * DSR connects only when both the app resource flag and the organization enable it, and
     * otherwise completes at once.
     */
    private fun connectDsrHub(pilot: Pilot, organization: Organization) =
        if (isDsrEnabled && organization.isDsrEnabled) connectDsr(pilot)
        else Completable.complete()

    /**
     * Ops disconnects first, so an error there skips disconnectDsr. The error is then dropped to
     * keep the subscription alive.
     */
    private fun disconnect() = disconnectOps()
        .andThen(disconnectDsr())
        .onErrorComplete()
}
