/*
 * Backs each RemoteController property with a BehaviorRelay that subclasses feed through the
 * protected relays. A subscriber gets the latest accepted value at once and then later ones.
 * Before the first accept it gets nothing, and the relays never complete or error.
 */
package com.selbenex.pilotkit.model.remotecontroller

import com.selbenex.pilotkit.model.Signal
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class RelayRemoteController : RemoteController {

    protected val chargeRemainingInPercentRelay = BehaviorRelay.create<Int>()
    protected val firmwareVersionRelay = BehaviorRelay.create<String>()
    protected val remoteLevelRelay = BehaviorRelay.create<Signal>()
    protected val serialNumberRelay = BehaviorRelay.create<String>()
    protected val videoLevelRelay = BehaviorRelay.create<Signal>()

    /**
     * Typed as Observable, so callers see no accept method.
     */
    override val chargeRemainingInPercent: Observable<Int> = chargeRemainingInPercentRelay
    override val firmwareVersion: Observable<String> = firmwareVersionRelay
    override val remoteLevel: Observable<Signal> = remoteLevelRelay
    override val serialNumber: Observable<String> = serialNumberRelay
    override val videoLevel: Observable<Signal> = videoLevelRelay
}
