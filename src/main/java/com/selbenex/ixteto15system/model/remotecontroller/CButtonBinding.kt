/*
 * Binds the remote controller's C button to actions. Clicks are throttled, then passed with the
 * stream of chosen actions to the base binding. Its dependencies are the flight controller stream,
 * the gimbal manager and the view source service. Each is taken from the current drone scope when
 * one is set, or else from the root Koin scope. The beacon and spotlight toggles read the current
 * accessory and its enabled state once, then set the opposite state.
 */
package com.selbenex.ixteto15system.model.remotecontroller

import com.ixteto.common.remotecontroller.RemoteControllerNavigateButtonEvent
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.manager.type.Ixteto15FlightControllerManager
import com.selbenex.ixteto15system.manager.type.Ixteto15GimbalManager
import com.selbenex.ixteto15system.model.accessory.Beacon
import com.selbenex.ixteto15system.model.accessory.Spotlight
import com.selbenex.ixteto15system.model.flightcontroller.type.Ixteto15FlightController
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.remotecontroller.AbstractCButtonBinding
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.system.ViewSourceService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit

/**
 * throttleFirst passes the first click and drops the others within the next second. For example,
 * presses at 0 ms, 400 ms and 1200 ms give two events: the one at 0 ms and the one at 1200 ms.
 */
class CButtonBinding(action: Observable<CButtonAction>, onClick: Observable<RemoteControllerNavigateButtonEvent>)
    : AbstractCButtonBinding(action, onClick.throttleFirst(1, TimeUnit.SECONDS)), Ixteto15Component {

    // Dependencies are resolved from the current drone scope, falling back to the root scope.
    override val flightController: Observable<out Ixteto15FlightController> =
        (scopeHolder.scope.get()?.get<Ixteto15FlightControllerManager>()
            ?: getKoin().rootScope.get<Ixteto15FlightControllerManager>()).connected
    override val gimbalManager: Ixteto15GimbalManager =
        scopeHolder.scope.get()?.get<Ixteto15GimbalManager>()
            ?: getKoin().rootScope.get<Ixteto15GimbalManager>()
    override val viewSourceService: ViewSourceService =
        scopeHolder.scope.get()?.get<ViewSourceService>()
            ?: getKoin().rootScope.get<ViewSourceService>()

    /**
     * combineLatest pairs the current accessory, cast to Beacon or null, with its enabled state.
     * That state is false when the accessory is not a Beacon. take(1) uses only the first pair, so
     * the toggle writes the negation of the state at call time. With no Beacon the setter call is
     * skipped and orComplete receives null.
     */
    override fun toggleBeacon() : Completable =
        Observable.combineLatest(
            (scopeHolder.scope.get()?.get<Ixteto15AccessoryManager>()
                ?: getKoin().rootScope.get<Ixteto15AccessoryManager>()).accessory,
            (scopeHolder.scope.get()?.get<Ixteto15AccessoryManager>()
                ?: getKoin().rootScope.get<Ixteto15AccessoryManager>()).accessory.switchMap {
                (it.component1() as? Beacon)?.isEnabled ?: Observable.just(false)
            },
            BiFunction { accessory: Optional<out Accessory>, enabled: Boolean -> accessory.component1() as? Beacon to enabled }
        )
        .take(1)
        .flatMapCompletable { (beacon, currentEnableState) ->
            beacon?.setEnabled(!currentEnableState).orComplete()
        }

    /**
     * Same flow as toggleBeacon, but for Spotlight. For example, a spotlight reporting true yields
     * the pair (spotlight, true), then setEnabled(false).
     */
    override fun toggleSpotlight(): Completable =
        Observable.combineLatest(
            (scopeHolder.scope.get()?.get<Ixteto15AccessoryManager>()
                ?: getKoin().rootScope.get<Ixteto15AccessoryManager>()).accessory,
            (scopeHolder.scope.get()?.get<Ixteto15AccessoryManager>()
                ?: getKoin().rootScope.get<Ixteto15AccessoryManager>()).accessory.switchMap {
                (it.component1() as? Spotlight)?.isEnabled ?: Observable.just(false)
            },
            BiFunction { accessory: Optional<out Accessory>, enabled: Boolean -> accessory.component1() as? Spotlight to enabled }
        )
        .take(1)
        .flatMapCompletable { (spotlight, currentEnableState) ->
            spotlight?.setEnabled(!currentEnableState).orComplete()
        }
}
