/*
 * Adds separate optional left and right DJI battery streams to the generic battery aggregate.
 */
package com.selbenex.dji5system.model.battery

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.battery.BatteryAggregate

import io.reactivex.rxjava3.core.Observable

interface Dji5BatteryAggregate : BatteryAggregate {
    val leftBattery: Observable<Optional<Dji5Battery>>
    val rightBattery: Observable<Optional<Dji5Battery>>
}
