/*
 * Opens a flight log when a connected flight controller's motors turn on, and closes it when they
 * turn off, when the controller disconnects or changes, or on destroy. Nothing is watched until a
 * subclass calls startListening. While a log runs, a coroutine stores a dump through
 * FlightLogService every 30 seconds. On close, the final dump is published on logPublished from
 * the logger scheduler. If the active mission changes during a flight, the log is split: closed
 * and reopened. The logger, its started flag and the current mission are guarded by locking on
 * this instance.
 */
package com.selbenex.pilotkit.manager.flightlog

import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.FlightLog
import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.FlightLogService
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shared logic for managing the creation and termination of
 * flight logs
 */
abstract class AbstractFlightLogManager<T : FlightLog>(
    private val aircraft: Aircraft,
    private val flightLogService: FlightLogService,
    private val hubService: HubService
) : FlightLogManager<T>, Loggable {

    /**
     * Runs dumps off the caller's thread, both for the periodic stores and for the final publish.
     */
    protected val activeScheduler = Threads.loggerScheduler

    /**
     * Volatile because the timer coroutine reads it on a dispatcher thread without taking the
     * lock.
     */
    @Volatile
    private var activeLogger: PilotLogger<out T>? = null
    private var activeLoggerJob: Job? = null
    /**
     * Compared with the motor state so repeated motor values neither restart a running log nor
     * close one that is not open.
     */
    private var loggerStarted = false
    /**
     * The last mission seen from hubService; a change of its id triggers a split.
     */
    private var currentMission: OpsHubMission? = null
    private var flightControllerDisposable: Disposable? = null

    override val logPublished: PublishRelay<T> = PublishRelay.create<T>()

    /**
     * The actual [PilotLogger]
     */
    protected abstract val flightLogger: PilotLogger<out T>
    /**
     * Holds the connection and mission subscriptions added by startListening, and is cleared on
     * destroy.
     */
    protected val disposable: CompositeDisposable = CompositeDisposable()

    override fun destroy() {
        log.i("Destroy has been called - closing log if one is started")
        closeFlightLog()
        disposable.clear()
        flightControllerDisposable?.dispose()
    }

    /**
     * Locked because motor, mission and disconnect callbacks all reach this method from different
     * threads.
     */
    @Synchronized
    private fun closeFlightLog() {
        activeLoggerJob?.cancel()
        activeLogger?.let { logger ->
            log.i("Closing the current flight log")
            logger.stop()
            logger.destroy()

            // The final dump is published asynchronously, so subscribers receive it on the logger
            // scheduler and not on the caller's thread.
            activeScheduler.scheduleDirect {
                publishLog(logger.dump())
            }
        }
        // Reset even when no logger existed, so the next motors-on starts a fresh log.
        activeLogger = null
        activeLoggerJob = null
        loggerStarted = false
    }

    /**
     * Start a new flight log when a flight controller is connected and motors on
     */
    private fun onDroneConnected(flightController: FlightController?) {
        // Drops the previous controller's motor subscription. A null controller leaves no
        // subscription, so no log can start until another connects.
        flightControllerDisposable?.dispose()

        log.i("New flight controller - closing log if one has started")
        closeFlightLog()

        // The state must hold for one second before it is acted on. For example, if the motors go
        // on and then off within half a second, only the off value arrives, so no log opens.
        flightControllerDisposable = flightController?.motorsOn
            ?.distinctUntilChanged()
            ?.debounce(1, TimeUnit.SECONDS)
            ?.subscribe { isMotorsOn ->
                synchronized(this) {
                    if (isMotorsOn && !loggerStarted) {
                        log.i("Motors are on but logger has not started - starting log")
                        startNewFlightLog()
                    } else if (!isMotorsOn && loggerStarted) {
                        log.i("Motors are off but logger has started - closing log")
                        closeFlightLog()
                    }
                }
            }
    }

    private fun publishLog(log: T) {
        logPublished.accept(log)
    }

    protected fun startListening() {
        disposable.addAll(
            // Handle aircraft connection/disconnection
            aircraft.flightControllerManager.connected.subscribe(
                this::onDroneConnected
            ),
            aircraft.flightControllerManager.disconnected.subscribe {
                log.i("Flight controller disconnected - closing log")
                closeFlightLog()
            },

            hubService.activeMission.subscribe { mission -> synchronized(this) {
                val newMissionId = mission.value?.id
                val existingMissionId = currentMission?.id

                log.i("Received callback from hubService.activeMission(): new mission ID is $newMissionId " +
                        "and current mission ID is ${currentMission?.id}. Is logger started? $loggerStarted.")

                // An empty mission leaves currentMission unchanged. The first mission after none
                // has a null existing id, so it always counts as new.
                if (mission.hasValue() && existingMissionId != mission.value?.id) {
                    // The log is split only when one is running and a previous mission existed; a
                    // mission set for the first time mid-flight just becomes current.
                    val shouldSplitLog = loggerStarted && currentMission != null

                    // Mission has been updated. Restart the log.
                    if (shouldSplitLog) {
                        log.i("Split log is true - closing log (${currentMission?.name} vs ${mission.value?.name})")
                        closeFlightLog()
                    }

                    currentMission = mission.value

                    if (shouldSplitLog) {
                        log.i("Starting new flight log due to split being required.")
                        startNewFlightLog()
                    }
                }
            } }
        )
    }

    private fun startFlightLogTimer() {
        activeLoggerJob?.cancel()
        // The first store happens at once, then one every 30 s. The loop ends by itself once
        // closeFlightLog clears activeLogger or the logger stops running.
        activeLoggerJob = CoroutineScope(Threads.defaultDispatcher).launch {
            while (activeLogger != null && activeLogger?.isRunning() == true) {
                // Flush the log (store it)
                storeActiveFlightLog()
                // Delay
                delay(ACTIVE_LOG_PUBLISH_DELAY_MS)
            }
        }
    }

    @Synchronized
    private fun startNewFlightLog() {
        try {
            // Set before start so a throwing start is undone in the catch, leaving the state as if
            // no log had opened.
            loggerStarted = true
            log.i("Starting a new flight log")
            // Takes whatever instance the subclass getter returns at this moment.
            activeLogger = flightLogger
            activeLogger?.start()
            startFlightLogTimer()
        } catch (ex: Exception) {
            log.e("Failed to open a new flight log", ex)
            loggerStarted = false
            activeLogger = null
            ex.cause?.let { cause ->
                log.e("Flight log internal exception", cause)
            }
        }
    }

    private fun storeActiveFlightLog() {
        // Captures the logger now; its dump runs later on the scheduler, possibly after it has
        // been stopped.
        activeLogger?.let {
            activeScheduler.scheduleDirect {
                flightLogService.storeLog(it.dump())
            }
        }
    }

    companion object {
        const val ACTIVE_LOG_PUBLISH_DELAY_MS = 30 * 1000L
    }

}
