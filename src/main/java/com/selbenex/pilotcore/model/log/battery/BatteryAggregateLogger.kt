/*
 * Records aggregate battery readings into one BatteryAggregateLog as time-offset samples. On
 * start, connect stamps the log start time and passes each aggregate stream, with a handler, to
 * subscribe. Each handler appends a LogSingle holding offset() and the reading to its matching
 * list. dump and onStop both stamp the end time, so dump can be called while logging still runs.
 */
package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.log.flight.LogSingle
import io.reactivex.rxjava3.core.Scheduler

class BatteryAggregateLogger constructor(
  private val batteryManager: BatteryManager<out Battery>,
  scheduler: Scheduler
) : PilotLogger<BatteryAggregateLog>(scheduler), PilotCoreComponent {

  /**
   * The one log instance for this logger's whole life; every handler appends to it, and dump hands
   * back this same object.
   */
  override val flightLog: BatteryAggregateLog = BatteryAggregateLog()

  override fun dump(): BatteryAggregateLog {
    // The end time is re-stamped on each call, so a dump taken mid-run ends at the moment of the
    // call.
    flightLog.logEndInstant = System.currentTimeMillis()
    return flightLog
  }

  override fun onStart() {
    this.connect()
  }

  override fun onStop() {
    flightLog.logEndInstant = System.currentTimeMillis()
  }

  private fun connect() {
    // Start is taken from startTime, so sample offsets and the log's start refer to the same
    // moment.
    flightLog.logStartInstant = startTime.time

    batteryManager.batteryAggregate.apply {
      subscribe(this.batteryTimeRemaining, ::logBatteryTimeRemaining)
      // The mAh reading goes to the list named chargeRemaining, not to a field with Mah in its
      // name.
      subscribe(this.chargeRemainingInMah, ::logChargeRemainingInMah)
      subscribe(this.chargeRemainingInPercent, ::logChargeRemainingInPercent)
      subscribe(this.current, ::logCurrent)
      subscribe(this.fullChargeCapacity, ::logFullChargeCapacity)
      // The highest-temperature stream feeds logTemperature, which writes the highestTemperature
      // list.
      subscribe(this.highestTemperature, ::logTemperature)
      subscribe(this.voltage, ::logVoltage)
    }
  }

  internal fun logBatteryTimeRemaining(value: Int) {
    flightLog.batteryTimeRemaining.add(LogSingle(offset(), value))
  }

  internal fun logChargeRemainingInMah(value: Int) {
    flightLog.chargeRemaining.add(LogSingle(offset(), value))
  }

  internal fun logChargeRemainingInPercent(value: Int) {
    flightLog.chargeRemainingInPercent.add(LogSingle(offset(), value))
  }

  internal fun logCurrent(value: Int) {
    flightLog.current.add(LogSingle(offset(), value))
  }

  internal fun logFullChargeCapacity(value: Int) {
    flightLog.fullChargeCapacity.add(LogSingle(offset(), value))
  }

  internal fun logTemperature(value: Int) {
    flightLog.highestTemperature.add(LogSingle(offset(), value))
  }

  internal fun logVoltage(value: Int) {
    flightLog.voltage.add(LogSingle(offset(), value))
  }
}
