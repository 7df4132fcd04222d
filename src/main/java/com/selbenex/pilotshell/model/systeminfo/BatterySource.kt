/*
 * Bundles five Int battery streams into one value, so consumers read a single Battery and a
 * BatteryAggregate the same way; each factory maps fields one to one.
 */
package com.selbenex.pilotshell.model.systeminfo

import com.selbenex.pilotkit.common.extension.roundToInt
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate
import io.reactivex.rxjava3.core.Observable

internal data class BatterySource(
    val chargeInMah: Observable<Int>,
    val chargeInPercent: Observable<Int>,
    val current: Observable<Int>,
    val voltage: Observable<Int>,
    val temperature: Observable<Int>
) {
    companion object {
        /**
         * Temperature goes through roundToInt so it fits the Int-typed temperature field.
         */
        fun from(battery: Battery) = BatterySource(
            battery.chargeRemainingInMah,
            battery.chargeRemainingInPercent,
            battery.current,
            battery.voltage,
            battery.temperature.roundToInt()
        )

        /**
         * For an aggregate, the temperature field is fed from highestTemperature.
         */
        fun from(aggregate: BatteryAggregate) = BatterySource(
            aggregate.chargeRemainingInMah,
            aggregate.chargeRemainingInPercent,
            aggregate.current,
            aggregate.voltage,
            aggregate.highestTemperature
        )
    }
}
