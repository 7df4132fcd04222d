package com.selbenex.pilotcore.model.hub.ops.client

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.BaseOpsHubOrgManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.appId
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.hub.ops.OpsHubClient
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.selbenex.pilotkit.model.storage.Pilot
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import okhttp3.OkHttpClient

internal class BaseOpsHubClient(
    context: Context,
    private val okHttpClient: OkHttpClient
) : OpsHubClient, PilotCoreComponent {

    /*
    ================================================================================================
    PRIVATE - Member Variables
    ================================================================================================
    */

    /* constants */
    private val appId = context.appId

    /* components */
    private var orgDisposable: Disposable? = null
    private var orgManager: BaseOpsHubOrgManager? = null
    private var hubConnection: BaseOpsHubConnection? = null
    private var hubConnectionDisposable: Disposable? = null

    /*
    ================================================================================================
    PUBLIC - OpsHubClient Variables
    ================================================================================================
    */

    override var pilot: Pilot? = null
        private set

    /**
     * Starts false; as a BehaviorRelay it replays the latest state to each new subscriber.
     */
    override val isOpsHubConnected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    override val organization: BehaviorRelay<Optional<OpsHubOrganization>> =
        BehaviorRelay.createDefault(Optional())

    /*
    ================================================================================================
    PUBLIC - OpsHubClient Methods
    ================================================================================================
    */

    /**
     * Facilitates establishing a connection to the distant OpsHub (if possible) and communicating
     * with it
     *
     * @param [pilot] the pilot who is connecting
     * @return the [Completable] that indicates when this device has connected to the distant OpsHub
     */
    override fun connectOps(pilot: Pilot): Completable {
        // disconnectOps() runs at call time, so state is cleared even if the result is never
        // subscribed; defer builds the new connection only after the old one has finished
        // disconnecting.
        return disconnectOps()
            .andThen(
                Completable.defer {
                    this.pilot = pilot
                    // A fresh connection is built for every connect, bound to this pilot.
                    this.hubConnection = BaseOpsHubConnection(appId, okHttpClient, pilot)

                    /* dispose of any earlier connection disposable */
                    hubConnectionDisposable?.dispose()

                    /* register a disposable that will re-up any disposables that leverage this connection */
                    hubConnectionDisposable = hubConnection?.isConnected?.subscribe { isConnected ->
                        this.isOpsHubConnected.accept(isConnected)

                        // Every true emission rebuilds the org manager, so a reconnect never
                        // reuses one tied to the earlier session.
                        if (isConnected) {
                            log.d("Connected to OpsHub")

                            /* clear out any existing organization manager and disposable since we're connected again! */
                            this.orgManager?.destroy()
                            this.orgDisposable?.dispose()

                            /* ensure organization manager is always setup while connected and forward state to consumers */
                            this.orgManager = BaseOpsHubOrgManager(this.hubConnection!!)
                            // distinctUntilChanged keeps repeated identical organization values
                            // from reaching consumers.
                            this.orgDisposable =
                                this.orgManager!!.organization.distinctUntilChanged()
                                    .subscribe { this.organization.accept(it) }
                        } else {
                            /* clear out any existing organization manager and disposable since we're disconnected */
                            this.orgDisposable?.dispose()
                            this.orgManager?.destroy()
                            this.orgManager = null
                            // An empty Optional tells consumers there is no organization while
                            // offline.
                            this.organization.accept(Optional())
                        }
                    }

                    /* now connect */
                    hubConnection!!.connect()
                }
            )
    }

    /**
     * Facilitates disconnecting this device from the remote OpsHub if connected, and disposing of any
     * underlying resources that were used in that connected state.
     *
     * @return the [Completable] that indicates when this device has fully disconnected (whether it
     * was on or not) and resources used have been cleaned up.
     */
    override fun disconnectOps(): Completable {
        // Pilot and organization state are cleared synchronously, before the returned Completable
        // is subscribed.
        pilot = null

        /* clear out any existing organization manager and disposable */
        orgManager?.destroy()
        orgManager = null
        // RxJava's dispose is idempotent, so leaving the old reference here is harmless when it is
        // disposed again later.
        orgDisposable?.dispose()
        organization.accept(Optional())

        /* dispose of any earlier connection disposable */
        hubConnectionDisposable?.dispose()

        /* teardown connection / manager if it exists */
        return hubConnection?.let { hubConnection ->
            log.d("Disconnecting OpsHub client")

            // The field is nulled only after disconnect completes; with no connection, ?.let
            // yields null and orComplete covers that case.
            hubConnection.disconnect().andThen(
                Completable.create { emitter ->
                    this.hubConnection = null
                    this.isOpsHubConnected.accept(false)
                    emitter.onComplete()
                }
            )
        }.orComplete()
    }

}
