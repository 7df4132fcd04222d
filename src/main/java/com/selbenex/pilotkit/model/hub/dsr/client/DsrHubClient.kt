package com.selbenex.pilotkit.model.hub.dsr.client

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.DsrManager
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSiteManager
import com.selbenex.pilotkit.model.storage.Pilot

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * Also acts as a DsrSessionRelay. Both managers arrive wrapped in Optional, so absence is emitted
 * rather than just withheld.
 */
interface DsrHubClient : DsrSessionRelay {

    /**
     * Connection is tied to one pilot, and failures arrive through the returned Completable.
     */
    fun connectDsr(pilot: Pilot): Completable

    fun disconnectDsr(): Completable

    val isDsrHubConnected: Observable<Boolean>

    /**
     * Emits the DsrManager after a connection has been established
     * to the hub
     */
    val dsrManager: Observable<Optional<DsrManager>>

    /**
     * Emits the DsrSiteManager after a connection has been established
     * to the hub
     */
    val siteManager: Observable<Optional<DsrSiteManager>>
}
