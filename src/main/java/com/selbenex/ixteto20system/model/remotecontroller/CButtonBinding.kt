/*
 * Maps C-button actions to Ixteto20 hardware, using a flight controller, gimbal manager and view
 * source service that are each looked up in the current scope first and in the root scope if no
 * scope is set. The beacon toggle reads the connected controller and its beacon flag together,
 * takes only the first pair, and writes the inverted flag back to the controller. The spotlight
 * toggle is not supported on this hardware.
 */
package com.selbenex.ixteto20system.model.remotecontroller

import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20FlightControllerManager
import com.selbenex.ixteto20system.manager.type.Ixteto20GimbalManager
import com.selbenex.ixteto20system.model.flightcontroller.Ixteto20FlightController
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController
import com.selbenex.pilotkit.model.remotecontroller.AbstractCButtonBinding
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

/**
 * All three dependencies are resolved when the object is built, so a scope set on scopeHolder
 * later does not change them.
 */
class CButtonBinding(
    action: Observable<CButtonAction>,
    isPressed: Observable<Boolean>
) : AbstractCButtonBinding(action, isPressed), Ixteto20Component {
    // Dependencies, resolved from the current scope or else from the root scope
    override val flightController: Observable<out Ixteto20FlightController> =
        (scopeHolder.scope.get()?.get<Ixteto20FlightControllerManager>()
            ?: getKoin().rootScope.get<Ixteto20FlightControllerManager>()).connected
    /**
     * Resolved with the same scope-first, root-fallback order as flightController, but this holds
     * the manager itself rather than an Observable from it.
     */
    override val gimbalManager: Ixteto20GimbalManager =
        scopeHolder.scope.get()?.get<Ixteto20GimbalManager>()
            ?: getKoin().rootScope.get<Ixteto20GimbalManager>()
    /**
     * Resolved with the same scope-first, root-fallback order as the other dependencies.
     */
    override val viewSourceService: ViewSourceService =
        scopeHolder.scope.get()?.get<ViewSourceService>()
            ?: getKoin().rootScope.get<ViewSourceService>()

    // AbstractCButtonBinding implementation
    override fun toggleBeacon(): Completable =
        Observable
            .combineLatest(
                flightController,
                flightController.switchMap { (it as? BeaconFlightController)?.isBeaconEnabled ?: Observable.just(false) },
                BiFunction { controller: Ixteto20FlightController, enabled: Boolean ->
                    (controller as? BeaconFlightController) to enabled
                }
            )
            .take(1)
            .flatMapCompletable { (flightController, beaconEnabled) ->
                flightController?.setBeaconEnabled(!beaconEnabled).orComplete()
            }

    /**
     * This returns an already-failed Completable, so each subscriber receives
     * UnsupportedOperationException.
     */
    override fun toggleSpotlight(): Completable = Completable.error(UnsupportedOperationException())
}
