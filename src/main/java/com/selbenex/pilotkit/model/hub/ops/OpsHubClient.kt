/*
 * Streams ops hub connection state and the Optional organization, and holds a nullable pilot.
 * connectOps takes a Pilot, and both connect and disconnect return Completables.
 */
package com.selbenex.pilotkit.model.hub.ops

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.storage.Pilot
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface OpsHubClient {
    val isOpsHubConnected: Observable<Boolean>
    val organization: Observable<Optional<OpsHubOrganization>>
    val pilot: Pilot?
    fun connectOps(pilot: Pilot): Completable
    fun disconnectOps(): Completable
}
