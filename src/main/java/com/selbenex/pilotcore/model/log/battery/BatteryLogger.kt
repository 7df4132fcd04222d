/*
 * Coordinates battery logging through one aggregate logger plus one SingleBatteryLogger per serial
 * number. onStart subscribes to connect and disconnect events. For each connected battery, its
 * serial stream either points an existing logger at the new Battery object or creates and starts a
 * logger under that serial. A disconnect drops only that serial subscription, so loggers stay in
 * serialToLoggers and keep being reported.
 */
package com.selbenex.pilotcore.model.log.battery

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.battery.Battery
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign

class BatteryLogger constructor(
  private val batteryManager: BatteryManager<out Battery>,
  scheduler: Scheduler
) : OffsetLogger(scheduler), PilotCoreComponent {

  private val aggregateLogger = BatteryAggregateLogger(batteryManager, scheduler)
  /**
   * Serial-number subscriptions keyed by the Battery object, so a later event for that battery can
   * dispose its subscription.
   */
  private val batteryToDisposable: MutableMap<Battery, Disposable> = mutableMapOf()
  /**
   * Keyed by serial, so a pack that disconnects and reconnects keeps writing to the same logger
   * and log.
   */
  private val serialToLoggers: MutableMap<String, SingleBatteryLogger> = mutableMapOf()

  override fun onStart() {
    this.disposable += batteryManager.connected
      .subscribe {
        this.onBatteryConnected(it)
      }

    this.disposable += batteryManager.disconnected
      .subscribe {
        this.onBatteryDisconnected(it)
      }

    // The aggregate logger gets this logger's startTime, so both use one time base.
    aggregateLogger.start(startTime)
  }

  override fun onStop() {
    this.dispose()

    batteryToDisposable.values.forEach { it.dispose() }
    batteryToDisposable.clear()

    // Loggers are stopped but not removed, so batteryLogs and metadataLogs still return them after
    // stop.
    serialToLoggers.values.forEach { it.stop() }

    aggregateLogger.stop()
  }

  val aggregateLog: BatteryAggregateLog
    get() = aggregateLogger.dump()

  val batteryLogs: List<SingleBatteryLog>
    get() = serialToLoggers.values.map {
      // Refreshing the end time before reading makes each returned log end at the time of the
      // query.
      it.updateEndTime(); return@map it.log
    }

  val metadataLogs: List<BatteryMetadataLog>
    get() = serialToLoggers.values.map {
      it.updateEndTime(); return@map it.metadata
    }

  private fun onBatteryConnected(battery: Battery) {
    // Drops any earlier serial subscription for this battery, so a repeated connect event leaves
    // only one active.
    batteryToDisposable[battery]?.dispose()

    // A battery seen before under the same serial keeps its logger; otherwise a new one is started
    batteryToDisposable[battery] = battery.serialNumber
      .subscribe {
        serialToLoggers[it]?.also { logger -> logger.battery = battery; return@subscribe }
          ?: SingleBatteryLogger(battery, scheduler).also { logger ->
            serialToLoggers[it] = logger
            logger.start()
          }
      }
  }

  private fun onBatteryDisconnected(battery: Battery) {
    // Only the subscription is dropped; the battery's logger stays in serialToLoggers.
    batteryToDisposable[battery]?.dispose()
    batteryToDisposable.remove(battery)
  }
}
