/*
 * Turns the system state from SystemService into an ECS system stream and derives the critical
 * flight message and terrain-follow streams from it. start() feeds allSystems from systemState:
 * only a Connected state yields a BaseEcsSystem, and every other state yields an empty Optional.
 * The public system stream then keeps that system only while its isDsrCompatible stream reports
 * true. criticalFlightMessage and terrainFollow switch to the current system's streams, or fall
 * back to fixed values when there is none. destroy() disposes every subscription made by start().
 */
package com.selbenex.pilotcore.service.ecs

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.selbenex.pilotcore.model.ecs.BaseEcsSystem
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNullOptional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.TerrainFollow
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

class BaseExternalControlService(
    private val systemService: SystemService,
    private val context: Context,
) : ExternalControlService, Destroyable {

    /**
     * Starts out empty, so subscribers to system get a value even before start() is called.
     */
    private val allSystems = BehaviorRelay.createDefault(Optional<EcsSystem>(null))

    private val localDsrNotSupported = EcsMessage(
        EcsMessage.Color.Yellow,
        R.string.ecs_local_configuration_not_supported,
        ::dsrNotSupportedLearnMore
    )

    /**
     * Observable.just is evaluated once, at construction, so every subscriber receives the same
     * single BaseWebControlService instance.
     */
    override val activeController: Observable<Optional<EcsController>> =
        Observable.just(Optional(BaseWebControlService()))

    // Only systems that report DSR compatibility are exposed
    override val system: Observable<Optional<EcsSystem>> =
        allSystems.switchMap { (ecsSystem) ->
            ecsSystem
                ?.isDsrCompatible
                ?.map { isDsrCompatible ->
                    Optional(ecsSystem.takeIf { isDsrCompatible })
                }
                .orNullOptional()
        }

    /**
     * With no compatible system, this emits the local yellow not-supported message, whose action
     * opens the support page.
     */
    override val criticalFlightMessage: Observable<Optional<EcsMessage>> =
        system.switchMap { optional ->
            optional.value?.criticalFlightMessage ?: Observable.just(Optional(localDsrNotSupported))
        }

    /**
     * Falls back to TerrainFollow.default while no compatible system is present.
     */
    override val terrainFollow: Observable<TerrainFollow> =
        system.switchMap { optional ->
            optional.value?.terrainFollow ?: Observable.just(TerrainFollow.default)
        }

    private val disposables = CompositeDisposable()

    override fun start() {
        // A disconnect maps to an empty Optional, which clears the current system for all
        // downstream streams.
        disposables += systemService.systemState
            .map { state ->
                Optional(
                    (state as? SystemState.Connected)
                        ?.system
                        ?.let(::BaseEcsSystem)
                )
            }
            .subscribe(allSystems)
    }

    override fun destroy() {
        disposables.dispose()
    }

    private fun dsrNotSupportedLearnMore(): Completable =
        Completables.create { complete ->
            val uri = Uri.parse(NOT_SUPPORTED)

            // The context may not be an Activity, and starting an activity from such a context
            // needs FLAG_ACTIVITY_NEW_TASK.
            val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            // Completes as soon as startActivity returns, without waiting for the page to be
            // shown.
            complete.onComplete()
        }

    private companion object {
        @Deprecated("This is only to avoid being logged and can be removed once logs are removed")
        const val NOT_SUPPORTED =
            "https://support.vendor.example/hc/en-us/articles/9536532233741-Supported-Aircraft"
    }
}
