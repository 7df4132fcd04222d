/*
 * Keeps organization holding the connection's current organization. Each emission of
 * connection.organization, subscribed on the IO scheduler, is wrapped in a new
 * BaseOpsHubOrganization tied to connection.hubConnection, or becomes an empty Optional when the
 * emission has no value. The relay starts empty. destroy stops the subscription before emptying
 * the relay, so no later emission can refill it.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.ops.client.BaseOpsHubConnection
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrgManager
import com.selbenex.pilotkit.model.hub.ops.OpsHubOrganization
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

/**
 * [OpsHubOrgManager] implementation used by an ops hub connection
 */
class BaseOpsHubOrgManager(private val connection: BaseOpsHubConnection): OpsHubOrgManager, PilotCoreComponent {

    private val disposables = CompositeDisposable()
    override val organization: BehaviorRelay<Optional<OpsHubOrganization>> =
        BehaviorRelay.createDefault(Optional())

    init {
        // Create an organization to represent the current organization
        disposables += connection.organization
            .subscribeOn(Threads.ioScheduler)
            .subscribe { orgMetadata ->
                val value = orgMetadata.value
                if (value == null) {
                    organization.accept(Optional())
                } else {
                    // A new wrapper is built for every non-empty emission, even when its metadata
                    // equals the previous one.
                    val org = BaseOpsHubOrganization(
                        metadata = value,
                        connection = connection.hubConnection
                    )
                    organization.accept(Optional(org))
                }
            }
    }

    override fun destroy() {
        // clear disposables
        disposables.clear()

        // reset org
        organization.accept(Optional())
    }
}
