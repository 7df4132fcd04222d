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
}
