package com.selbenex.pilotkit.model.battery

import io.reactivex.rxjava3.core.Observable

/**
 * Unlike Battery, temperature here is an Int, and only the highest value is exposed.
 */
interface BatteryAggregate {
    val voltage: Observable<Int>
    val current: Observable<Int>
    val highestTemperature: Observable<Int>
    val chargeRemainingInMah: Observable<Int>
    val fullChargeCapacity: Observable<Int>
    val chargeRemainingInPercent: Observable<Int>

    val batteryTimeRemaining: Observable<Int>

    /**
     * Packs still to fly after the ones in use. An aggregate sees only the packs in the aircraft,
     * so it counts none unless it can tell of more.
     */
    val remainingBatteries: Observable<Int> get() = Observable.just(0)
}
