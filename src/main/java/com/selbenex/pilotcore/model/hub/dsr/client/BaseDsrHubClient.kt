/*
 * Manages one hub connection for a pilot and publishes its connection state, a drone manager and a
 * site manager through behavior relays. connectDsr first tears down any earlier session with
 * disconnectDsr, then builds a new connection. It combines the connection's connected state with
 * whether the delegated session relay holds a video session. On each combined emission, the
 * managers are dropped on disconnect; once connected, they are reused, created or rebuilt. The
 * active site is kept in previousSite across disconnects and applied to the next site manager.
 */
package com.selbenex.pilotcore.model.hub.dsr.client

import android.content.Context

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.connection.BaseDsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.site.BaseDsrSiteManager
import com.selbenex.pilotcore.model.hub.dsr.drone.BaseDsrSessionRelay
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.hub.dsr.DsrManager
import com.selbenex.pilotkit.model.hub.dsr.client.DsrHubClient
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSiteManager
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables

import okhttp3.OkHttpClient

class BaseDsrHubClient(
    context: Context,
    private val okHttpClient: OkHttpClient,
    private val videoStatsExtractorService: VideoStatsExtractorService
) : DsrHubClient, DsrSessionRelay by BaseDsrSessionRelay(), Launchable, PilotCoreComponent {

    /**
     * Starts false; set by each combined emission, and set to false again only once a disconnect
     * completes.
     */
    override val isDsrHubConnected = BehaviorRelay.createDefault(false)
    override val dsrManager = BehaviorRelay.createDefault(Optional<DsrManager>())
    override val siteManager = BehaviorRelay.createDefault(Optional<DsrSiteManager>())

    private val appId = context.appId

    private var hubConnection: DsrHubConnection? = null
    private var rxDisposable: Disposable? = null

    /**
     * Site that was active when the site manager was dropped; it is applied to the next site
     * manager and then cleared.
     */
    private var previousSite: DsrSite? = null

    override fun connectDsr(pilot: Pilot): Completable {
        // defer builds the connection only after the disconnect Completable finishes, so the old
        // session is torn down before the new one starts.
        return disconnectDsr().andThen(Completable.defer {
            val connection = BaseDsrHubConnection(appId, okHttpClient, pilot)
            // Set again on every hub disconnect so the drone manager is rebuilt once after reconnecting
            var rebuildDroneManager = true
            rxDisposable?.dispose()
            rxDisposable = Observables.combineLatest(
                connection.isConnected,
                videoSession.map { session -> session.hasValue() }
            ).subscribe { (isConnected, hasP2PConnection) ->
                isDsrHubConnected.accept(isConnected)

                log.d("isConnected: $isConnected, hasP2PConnection: $hasP2PConnection")

                if (isConnected == false) {
                    rebuildDroneManager = true
                    siteManager.value?.value?.activeSite?.let { previousSite = it }
                    siteManager.accept(Optional())
                    return@subscribe
                }

                var altDsrManager: DsrManager? = dsrManager.value?.value
                // Reuses the existing site manager across emissions and creates one bound to this
                // connection only when none is published.
                val altSiteManager: DsrSiteManager = siteManager.value?.value ?: BaseDsrSiteManager(connection)
                previousSite?.let { altSiteManager.setSite(it); previousSite = null }

                // The rebuild happens once per connection. After a reconnect the flag is true, so
                // a missing manager or video session replaces the manager and clears the flag;
                // later emissions without a session keep the current manager until the hub drops
                // again.
                if ((hasP2PConnection == false || altDsrManager == null) && rebuildDroneManager) {
                    rebuildDroneManager = false

                    altDsrManager?.destroy()
                    // Passes this client as the session relay, so the new manager shares the
                    // delegated video session state.
                    altDsrManager = BaseDsrManager(connection, this, altSiteManager, videoStatsExtractorService)
                }

                // Emits only when the instance changed, so subscribers are not notified again for
                // an unchanged manager.
                if (dsrManager.value?.value != altDsrManager) {
                    dsrManager.accept(Optional(altDsrManager))
                }

                if (siteManager.value?.value != altSiteManager) {
                    siteManager.accept(Optional(altSiteManager))
                }
            }

            hubConnection = connection
            // The Completable returned by connect becomes the result of connectDsr.
            connection.connect();
        })
    }

    override fun disconnectDsr(): Completable {
        log.d("Disconnecting DsrHub client")
        rxDisposable?.dispose()
        // The manager is destroyed before the relays are cleared, and the active site is saved
        // first so a later connectDsr can restore it.
        dsrManager.value?.value?.destroy()
        siteManager.value?.value?.activeSite?.let { previousSite = it }
        siteManager.accept(Optional())
        dsrManager.accept(Optional())

        // isDsrHubConnected becomes false only after the connection's disconnect completes.
        return hubConnection?.disconnect().orComplete()
            .doOnComplete { isDsrHubConnected.accept(false) }
    }
}
