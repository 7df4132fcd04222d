/*
 * Exposes one DJI battery, picked by its component index, as reactive streams, where each property
 * observes one BatteryKey for that index and some values are converted to the types Battery
 * expects. Remaining time combines charge and current through a moving average held by the
 * instance. The LED state can be both observed and set.
 */
package com.selbenex.dji5system.model.battery

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.common.extension.roundToInt
import com.selbenex.pilotkit.model.battery.MovingAverage

import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.value.battery.BatteryLedsInfo
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseDji5Battery(
    private val type: ComponentIndexType
) : Dji5Battery {

    /**
     * Shared by every emission of batteryTimeRemaining, because the combine step adds a sample
     * each time it runs. That includes runs caused only by a charge change, which add the latest
     * current again.
     */
    private val movingCurrent = MovingAverage(30)

    /**
     * The numeric value of the component index this battery was built with.
     */
    override val index: Int = type.value()

    /**
     * Turns the cell voltage list the SDK delivers into the array the interface expects.
     */
    override val cellVoltageLevels: Observable<Array<Int>> =
        BatteryKey.KeyCellVoltages.observe(type).map { it.toTypedArray() }
    override val chargeRemainingInMah: Observable<Int> =
        BatteryKey.KeyChargeRemaining.observe(type)
    override val chargeRemainingInPercent: Observable<Int> =
        BatteryKey.KeyChargeRemainingInPercent.observe(type)
    override val current: Observable<Int> =
        BatteryKey.KeyCurrent.observe(type)
    override val firmwareVersion: Observable<String> =
        BatteryKey.KeyFirmwareVersion.observe(type)
    override val fullChargeCapacity: Observable<Int> =
        BatteryKey.KeyFullChargeCapacity.observe(type)
    /**
     * Keeps only the battery-LED flag from the SDK's LED info.
     */
    override val isLedEnabled: Observable<Boolean> =
        BatteryKey.KeyBatteryLEDsEnabled.observe(type).map(BatteryLedsInfo::getBatteryLed)
    override val lifetimeRemaining: Observable<Int> =
        BatteryKey.KeyLifetimeRemainingInPercent.observe(type)
    override val numberOfCells: Observable<Int> =
        BatteryKey.KeyNumberOfCells.observe(type)
    override val numberOfDischarges: Observable<Int> =
        BatteryKey.KeyNumberOfDischarges.observe(type)
    override val serialNumber: Observable<String> =
        BatteryKey.KeySerialNumber.observe(type)
    /**
     * The SDK gives a Double, which is narrowed to Float.
     */
    override val temperature: Observable<Float> =
        BatteryKey.KeyBatteryTemperature.observe(type).map(Double::toFloat)
    override val voltage: Observable<Int> =
        BatteryKey.KeyVoltage.observe(type)

    // Remaining seconds: charge left (mAh) over the averaged current, negated since discharge current is negative
    override val batteryTimeRemaining: Observable<Int> =
        Observable.combineLatest(
            chargeRemainingInMah,
            current
        ) { charge: Int, current: Int ->
            movingCurrent += current
            (charge * 3600 / -movingCurrent.average)
        }.roundToInt()

    /**
     * Passes the same flag as both arguments to BatteryLedsInfo. For example, 2000 mAh left with
     * an averaged current of -4000 mA gives 2000 * 3600 / 4000 = 1800 seconds remaining.
     */
    override fun setLedEnabled(enabled: Boolean): Completable =
        BatteryKey.KeyBatteryLEDsEnabled.set(BatteryLedsInfo(enabled, enabled), type)
}
