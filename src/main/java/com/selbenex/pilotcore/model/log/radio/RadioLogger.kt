/*
 * Records a connected remote controller's signal readings into one RadioLog while the logger runs.
 * onStart stamps the start instant, then subscribes to the remote level, serial and video level of
 * each controller emitted by the manager's connected stream, adding cellular or radio streams by
 * controller type. Readings are appended as LogSingle entries stamped with offset(). Reading
 * radioLog stamps the end instant, and onStop calls dispose().
 */
package com.selbenex.pilotcore.model.log.radio

import com.selbenex.pilotkit.manager.remotecontroller.RemoteControllerManager
import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.model.remotecontroller.RemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.CellularRemoteController
import com.selbenex.pilotkit.model.remotecontroller.type.RadioRemoteController
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.plusAssign

class RadioLogger(private val remoteControllerManager: RemoteControllerManager<out RemoteController>, scheduler: Scheduler) : OffsetLogger(scheduler) {

    private val log = RadioLog()

    val radioLog: RadioLog
        get() {
            // Every read overwrites the end instant with the current time, so it records the last
            // read rather than the stop. The same mutable instance is returned each time.
            log.logEndInstant = System.currentTimeMillis()
            return log
        }

    private var remoteController: RemoteController? = null

    override fun onStart() {
        log.logStartInstant = startTime.time
        // Each controller emitted by connected gets its own set of stream subscriptions.
        disposable += remoteControllerManager.connected
            .subscribe { remoteController ->
                this.remoteController = remoteController

                subscribe(remoteController.remoteLevel) { signalPercent ->
                    log.remoteSignalPercent += LogSingle(offset(), signalPercent.percent)
                }

                subscribe(remoteController.serialNumber) { serialNumber ->
                    log.serial = serialNumber
                }

                subscribe(remoteController.videoLevel) { signalPercent ->
                    log.videoSignalPercent += LogSingle(offset(), signalPercent.percent)
                }

                // The type checks are independent, so a controller matching both types would get
                // both groups of subscriptions.
                if (remoteController is CellularRemoteController) {
                    subscribe(
                        remoteController.cellularLevel
                            .filter { it.hasValue() }
                            .map { it.value!! }
                    ) {
                        log.cellularSignalPercent += LogSingle(offset(), it.percent)
                    }
                }

                if (remoteController is RadioRemoteController) {
                    subscribe(remoteController.frequency) {
                        log.frequency += LogSingle(offset(), it)
                    }

                    subscribe(remoteController.noise) {
                        log.noise += LogSingle(offset(), it)
                    }

                    subscribe(remoteController.dataRate) {
                        log.dataRate += LogSingle(offset(), it)
                    }
                }
            }
    }

    override fun onStop() {
        // Nothing here clears log, so radioLog still returns the collected entries after stopping.
        dispose()
    }
}
