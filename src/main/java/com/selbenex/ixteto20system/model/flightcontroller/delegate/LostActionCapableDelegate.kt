/*
 * Reads and writes the drone's action on remote-controller signal loss, mapping between the device
 * enum and the shared LostAction type. A cached device read gives the starting value, and a relay
 * holds the action from the last completed write. combineLatest emits the relay value when
 * present, and otherwise the device value.
 */
package com.selbenex.ixteto20system.model.flightcontroller.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneLostActionEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightcontroller.LostAction
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction

class LostActionCapableDelegate(private val drone: IIxtetoDroneDevice) : LostActionCapable {

    private val currentAction = BehaviorRelay.createDefault(Optional<LostAction>())
    /**
     * Device values other than HOVER, LANDING or BACK read as Unknown. The cached result is shared
     * by all subscribers.
     */
    private val initialAction = drone.get(FlightPropertyKey.keyRCLostAction).map {
        when (it) {
            DroneLostActionEnum.HOVER -> LostAction.Hover
            DroneLostActionEnum.LANDING -> LostAction.Land
            DroneLostActionEnum.BACK -> LostAction.Return
            else -> LostAction.Unknown
        }
    }.cache().toObservable()

    /**
     * For example, if the device reports BACK, this emits Return; after setLostAction(Land)
     * completes, it emits Land.
     */
    override val lostAction: Observable<LostAction> = Observable.combineLatest(currentAction, initialAction,
        BiFunction<Optional<LostAction>, LostAction, LostAction> { (current), initial ->
            current ?: initial
        })

    override fun setLostAction(action: LostAction): Completable {
        // The exhaustive when maps every LostAction, so Unknown is written to the device as
        // UNKNOWN.
        val lost = when (action) {
            LostAction.Hover -> DroneLostActionEnum.HOVER
            LostAction.Return -> DroneLostActionEnum.BACK
            LostAction.Land -> DroneLostActionEnum.LANDING
            LostAction.Unknown -> DroneLostActionEnum.UNKNOWN
        }
        // The relay updates only on success, so a failed write keeps the previous action showing.
        return drone.set(lost, FlightPropertyKey.keyRCLostAction).doOnComplete { currentAction.accept(Optional(action)) }
    }
}
