/*
 * Gives Battery implementations a BehaviorRelay behind every reading. Subclasses push values into
 * the protected relays, and subscribers receive them through the public Observables. Each relay
 * keeps its latest value, so a late subscriber at once gets the most recent reading, and gets
 * nothing before any value is pushed. Relays never signal errors or completion.
 */
package com.selbenex.pilotkit.model.battery

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class RelayBattery : Battery {

    /**
     * These are protected so only subclasses can accept values; everyone else sees only the
     * Observable views below.
     */
    protected val batteryTimeRemainingRelay = BehaviorRelay.create<Int>()
    protected val cellVoltageLevelsRelay = BehaviorRelay.create<Array<Int>>()
    protected val chargeRemainingInMahRelay = BehaviorRelay.create<Int>()
    protected val chargeRemainingInPercentRelay = BehaviorRelay.create<Int>()
    protected val currentRelay = BehaviorRelay.create<Int>()
    protected val firmwareVersionRelay = BehaviorRelay.create<String>()
    protected val fullChargeCapacityRelay = BehaviorRelay.create<Int>()
    protected val lifetimeRemainingRelay = BehaviorRelay.create<Int>()
    protected val numberOfCellsRelay = BehaviorRelay.create<Int>()
    protected val numberOfDischargesRelay = BehaviorRelay.create<Int>()
    protected val serialNumberRelay = BehaviorRelay.create<String>()
    protected val temperatureRelay = BehaviorRelay.create<Float>()
    protected val voltageRelay = BehaviorRelay.create<Int>()

    /**
     * Every subclass reports index 0 unless it overrides this.
     */
    override val index: Int = 0

    /**
     * The cast only widens the type and returns the same relay object, which hides accept from
     * callers without wrapping the relay.
     */
    override val batteryTimeRemaining = batteryTimeRemainingRelay as Observable<Int>
    override val cellVoltageLevels = cellVoltageLevelsRelay as Observable<Array<Int>>
    override val chargeRemainingInMah = chargeRemainingInMahRelay as Observable<Int>
    override val chargeRemainingInPercent = chargeRemainingInPercentRelay as Observable<Int>
    override val current = currentRelay as Observable<Int>
    override val firmwareVersion = firmwareVersionRelay as Observable<String>
    override val fullChargeCapacity = fullChargeCapacityRelay as Observable<Int>
    override val lifetimeRemaining = lifetimeRemainingRelay as Observable<Int>
    override val numberOfCells = numberOfCellsRelay as Observable<Int>
    override val numberOfDischarges = numberOfDischargesRelay as Observable<Int>
    override val serialNumber = serialNumberRelay as Observable<String>
    override val temperature = temperatureRelay as Observable<Float>
    override val voltage = voltageRelay as Observable<Int>
}
