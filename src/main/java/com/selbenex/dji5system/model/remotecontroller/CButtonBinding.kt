/*
 * Binds a remote-controller C button to toggle actions: the base class receives the action stream
 * and a press signal reduced to press-down edges. Each toggle reads the current state once, then
 * writes its inverse, resolving flight controller, gimbal, view-source and accessory managers from
 * the current drone scope or else the root Koin scope. A toggle whose target is absent or of the
 * wrong type completes without doing anything.
 */
package com.selbenex.dji5system.model.remotecontroller

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5AccessoryManager
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.manager.type.Dji5GimbalManager
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.pilotkit.ar.ArDefault
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.flightcontroller.type.BeaconFlightController
import com.selbenex.pilotkit.model.remotecontroller.AbstractCButtonBinding
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.system.ViewSourceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

import org.koin.core.inject

class CButtonBinding(
    action: Observable<CButtonAction>,
    isPressed: Observable<Boolean>
) : AbstractCButtonBinding(
    action,
    isPressed.buffer(2, 1)
        .filter { (wasPreviouslyPressed, isCurrentlyPressed) ->
            !wasPreviouslyPressed && isCurrentlyPressed
        }
),
    Dji5Component {

    // Each dependency is taken from the current drone scope, falling back to the root scope.
    override val flightController = (scopeHolder.scope.get()?.get<Dji5FlightControllerManager>()
        ?: getKoin().rootScope.get<Dji5FlightControllerManager>()).connected
    override val gimbalManager = scopeHolder.scope.get()?.get<Dji5GimbalManager>()
        ?: getKoin().rootScope.get<Dji5GimbalManager>()
    override val viewSourceService = scopeHolder.scope.get()?.get<ViewSourceService>()
        ?: getKoin().rootScope.get<ViewSourceService>()

    // Resolved lazily from Koin on first access.
    private val arDefault: ArDefault by inject()

    // take(1) reads only the current enabled flag, so the flip written afterwards does not feed
    // back and retrigger it.
    override fun toggleAugmentedReality(): Completable = arDefault
        .enabledByUser
        .take(1)
        .flatMapCompletable { enabledByUser ->
            Completable
                .create {
                    arDefault.setEnabledByUser(!enabledByUser)
                    it.onComplete()
                }
        }

    // Pairs the connected controller with its beacon flag, switching to a new controller's flag
    // whenever the controller changes; take(1) acts on the first pair only, and a controller that
    // is not a BeaconFlightController yields null with false, so orComplete finishes without a
    // call.
    override fun toggleBeacon(): Completable = Observable
        .combineLatest(
            flightController,
            flightController.switchMap { (it as? BeaconFlightController)?.isBeaconEnabled ?: Observable.just(false) },
            BiFunction { controller: Dji5FlightController, isBeaconEnabled: Boolean ->
                ((controller as? BeaconFlightController) to isBeaconEnabled)
            }
        )
        .take(1)
        .flatMapCompletable { (beacon, isBeaconEnabled) ->
            beacon?.setBeaconEnabled(!isBeaconEnabled).orComplete()
        }

    // The accessory manager is resolved once for each source; the main accessory's Optional is
    // destructured, and anything other than a LightAccessory pairs null with false, so the toggle
    // completes without effect.
    override fun toggleSpotlight(): Completable = Observable
        .combineLatest(
            (scopeHolder.scope.get()?.get<Dji5AccessoryManager>()
                ?: getKoin().rootScope.get<Dji5AccessoryManager>()).mainAccessory,
            (scopeHolder.scope.get()?.get<Dji5AccessoryManager>()
                ?: getKoin().rootScope.get<Dji5AccessoryManager>()).mainAccessory
                .switchMap { (accessory) -> (accessory as? LightAccessory)?.isEnabled ?: Observable.just(false) },
            BiFunction { (accessory): Optional<out Accessory>, isSpotlightEnabled: Boolean ->
                (accessory as? LightAccessory) to isSpotlightEnabled
            }
        )
        .take(1)
        .flatMapCompletable { (spotlight, isSpotlightEnabled) ->
            spotlight?.setEnabled(!isSpotlightEnabled).orComplete()
        }
}
