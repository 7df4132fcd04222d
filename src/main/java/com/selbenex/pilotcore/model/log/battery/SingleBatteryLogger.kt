/*
 * Records one battery's telemetry streams as time-offset samples in a SingleBatteryLog, and keeps
 * its identifying values in a BatteryMetadataLog. onStart stamps the start instant from the
 * inherited startTime, then subscribes to every stream. setBattery swaps the source battery by
 * clearing the existing subscriptions and binding again. Each sample pairs its value with the
 * inherited offset() at the moment it arrives.
 */
package com.selbenex.pilotcore.model.log.battery

import androidx.annotation.VisibleForTesting
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.log.flight.LogSingle
import io.reactivex.rxjava3.core.Scheduler
import java.util.concurrent.CopyOnWriteArrayList

class SingleBatteryLogger(
    internal var battery: Battery,
    scheduler: Scheduler)
    : OffsetLogger(scheduler) {

    val log = SingleBatteryLog()
    val metadata = BatteryMetadataLog()

    override fun onStart(){
        log.logStartInstant = startTime.time
        bindToBattery()
    }

    override fun onStop(){
        log.logEndInstant = System.currentTimeMillis()
    }

    fun setBattery(battery: Battery){
        // Rebinding the same battery would subscribe every stream a second time, so it returns
        // early; equality follows Battery's equals.
        if(this.battery == battery)
            return

        this.battery = battery
        // Clearing first stops the old battery's values from reaching this log, while samples
        // already recorded stay in place.
        disposable.clear()
        bindToBattery()
    }

    /**
     * Moves the end instant forward without stopping the logger, using the same clock as onStop.
     */
    fun updateEndTime(){
        log.logEndInstant = System.currentTimeMillis()
    }

    private fun bindToBattery(){
        val battery = this.battery
        // Overwritten on each bind, so after a swap both logs carry the new battery's index.
        log.index = battery.index
        metadata.index = battery.index

        subscribe(battery.batteryTimeRemaining, ::logBatteryTimeRemaining)
        subscribe(battery.cellVoltageLevels, ::logCellVoltages)
        subscribe(battery.chargeRemainingInMah, ::logChargeRemainingInMah)
        subscribe(battery.chargeRemainingInPercent, ::logChargeRemainingInPercent)
        subscribe(battery.current, ::logCurrent)
        subscribe(battery.numberOfCells, { log.numberOfCells = it })
        subscribe(battery.temperature, ::logTemperature)
        subscribe(battery.voltage, ::logVoltage)

        subscribe(battery.firmwareVersion, { metadata.firmwareVersion = it })
        subscribe(battery.lifetimeRemaining, { metadata.lifetimeRemaining = it })
        subscribe(battery.serialNumber, { metadata.serial = it })
        // Full charge capacity is kept twice: as a sample series and as the latest value in the
        // metadata.
        subscribe(battery.fullChargeCapacity, { logFullChargeCapacity(it)
            metadata.fullChargeCapacity = it
        })

        subscribe(battery.numberOfDischarges, { log.numberOfDischarges = it
            metadata.numberOfDischarges = it
        })
    }

    @VisibleForTesting
    internal fun logBatteryTimeRemaining(value: Int){
        log.batteryTimeRemaining.add(LogSingle(offset(), value))
    }

    @VisibleForTesting
    internal fun logCellVoltages(voltages: Array<Int>){
        for((cell, value) in voltages.withIndex()){
            // A cell's list is created the first time its index appears, so a three-element array
            // appends one sample each to lists 0, 1 and 2.
            if(!log.cellVoltages.contains(cell)) {
                log.cellVoltages[cell] = CopyOnWriteArrayList()
            }

            log.cellVoltages[cell]?.add(LogSingle(offset(), value))
        }
    }

    @VisibleForTesting
    internal fun logChargeRemainingInMah(value: Int){
        log.chargeRemaining.add(LogSingle(offset(), value))
    }

    @VisibleForTesting
    internal fun logChargeRemainingInPercent(value: Int){
        log.chargeRemainingInPercent.add(LogSingle(offset(), value))
    }

    @VisibleForTesting
    internal fun logCurrent(value: Int){
        log.current.add(LogSingle(offset(), value))
    }

    private fun logFullChargeCapacity(value: Int){
        log.fullChargeCapacity.add(LogSingle(offset(), value))
    }

    @VisibleForTesting
    internal fun logTemperature(value: Float){
        log.temperature.add(LogSingle(offset(), value))
    }

    @VisibleForTesting
    internal fun logVoltage(value: Int){
        log.voltage.add(LogSingle(offset(), value))
    }
}
