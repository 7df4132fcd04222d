/*
 * Tracks the remote controller and air link that a ComponentRelay reports, keeping at most one
 * BaseDpsRemoteController wrapper and the latest AirLink. Four subscriptions made at construction
 * send each connect or disconnect event to a private add or remove step. The controller and link
 * are paired whichever arrives first, and gimbal calls are forwarded to the managed components.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsRemoteControllerManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.remotecontroller.BaseDpsRemoteController
import com.selbenex.dji4system.model.remotecontroller.DpsRemoteController
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.airlink.AirLink
import dji.sdk.remotecontroller.RemoteController
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable

class BaseDpsRemoteControllerManager constructor(
    componentRelay: ComponentRelay
) : AbstractComponentManager<DpsRemoteController>(), DpsComponent, DpsRemoteControllerManager {
    /**
     * Starts false and turns true when a controller is added, false when it is removed; new
     * subscribers get the current value at once.
     */
    override val isConnected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)
    private val rxDisposable: CompositeDisposable

    private var airLink: AirLink? = null
    private var remoteController: BaseDpsRemoteController? = null

    init {
        rxDisposable = CompositeDisposable(
            componentRelay.connected.ofType(AirLink::class.java).subscribe {
                addAirLink(it)
            },
            componentRelay.connected.ofType(RemoteController::class.java).subscribe {
                addRemoteController(it)
            },
            componentRelay.disconnected.ofType(AirLink::class.java).subscribe {
                removeAirLink()
            },
            componentRelay.disconnected.ofType(RemoteController::class.java).subscribe {
                removeRemoteController()
            }
        )
    }

    /**
     * Subscriptions are disposed before the base teardown, so no relay event reaches the manager
     * after that point.
     */
    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    /**
     * Only the first component is asked; with none, the Single fails with a NullPointerException.
     */
    override val controllingGimbal: Single<Int> get() {
        return components.firstOrNull()?.controllingGimbal
            ?: Single.error(NullPointerException())
    }

    /**
     * Every component gets the index at once; the result fails on the first error and completes
     * immediately when there are no components.
     */
    override fun setControllingGimbal(index: Int): Completable {
        return Completable.merge(components.map {
            it.setControllingGimbal(index)
        })
    }

    private fun addAirLink(airLink: AirLink) {
        this.airLink = airLink
        remoteController?.setAirLink(airLink)
    }

    /**
     * The link is cleared even with no controller, so a later controller is not given a stale
     * link.
     */
    private fun removeAirLink() {
        this.airLink = null
        remoteController?.disconnectAirLink()
    }

    // Replaces any previously connected controller and re-attaches a known air link.
    private fun addRemoteController(controller: RemoteController) {
        remoteController?.let {
            it.disconnect()
            acceptDisconnected(it)
        }
        remoteController = BaseDpsRemoteController(controller)
            .also { it.connect() }
        acceptConnected(remoteController!!)
        isConnected.accept(true)
        this.airLink?.let { remoteController?.setAirLink(it) }
    }

    private fun removeRemoteController() {
        remoteController?.let {
            it.disconnect()
            acceptDisconnected(it)
            isConnected.accept(false)
        }
        remoteController = null
    }
}
