/*
 * Backs the BatteryAggregate readings with BehaviorRelays that subclasses fill. Each is exposed as
 * an Observable that replays its latest value to new subscribers. remainingBatteries has no relay
 * here and keeps the interface default of a single 0.
 */
package com.selbenex.pilotkit.model.battery

import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class RelayBatteryAggregate : BatteryAggregate {
    protected val batteryTimeRemainingRelay = BehaviorRelay.create<Int>()
    protected val chargeRemainingInMahRelay = BehaviorRelay.create<Int>()
    protected val chargeRemainingInPercentRelay = BehaviorRelay.create<Int>()
    protected val currentRelay = BehaviorRelay.create<Int>()
    protected val fullChargeCapacityRelay = BehaviorRelay.create<Int>()
    /**
     * This is an Int, unlike Battery.temperature, which is a Float, so a subclass combining
     * batteries must convert before accepting.
     */
    protected val highestTemperatureRelay = BehaviorRelay.create<Int>()
    protected val voltageRelay = BehaviorRelay.create<Int>()

    override val batteryTimeRemaining = batteryTimeRemainingRelay as Observable<Int>
    override val chargeRemainingInMah = chargeRemainingInMahRelay as Observable<Int>
    override val chargeRemainingInPercent = chargeRemainingInPercentRelay as Observable<Int>
    override val current = currentRelay as Observable<Int>
    override val fullChargeCapacity = fullChargeCapacityRelay as Observable<Int>
    override val highestTemperature = highestTemperatureRelay as Observable<Int>
    override val voltage = voltageRelay as Observable<Int>
}
