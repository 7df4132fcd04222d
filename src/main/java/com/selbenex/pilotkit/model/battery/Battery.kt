/*
 * Exposes one battery's telemetry as RxJava streams, one Observable per reading. index tells the
 * battery apart, and cellVoltageLevels carries one value per cell.
 */
package com.selbenex.pilotkit.model.battery

import io.reactivex.rxjava3.core.Observable

interface Battery {
    val index: Int
    val voltage: Observable<Int>

    val lifetimeRemaining: Observable<Int>
    val temperature: Observable<Float>
    val current: Observable<Int>
    val chargeRemainingInMah: Observable<Int>
    val fullChargeCapacity: Observable<Int>
    val chargeRemainingInPercent: Observable<Int>

    val batteryTimeRemaining: Observable<Int>
    val numberOfDischarges: Observable<Int>
    val numberOfCells: Observable<Int>
    val firmwareVersion: Observable<String>
    val serialNumber: Observable<String>

    /**
     * Cell voltage levels of battery
     */
    val cellVoltageLevels: Observable<Array<Int>>
}
