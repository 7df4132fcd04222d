/*
 * Adapts one DJI SDK battery to the app's relay-based battery model by pushing SDK readings into
 * the relays inherited from RelayBattery. connect registers a state callback, fetches the serial
 * number and then the firmware version, and after that starts warning mining plus periodic
 * cell-voltage and latest-warning polling. Each SDK callback call is wrapped in a Single with a
 * ten-second timeout. All subscriptions share one CompositeDisposable, which disconnect disposes,
 * and alerts from both warning sources go through postAlert so each alert id is posted only once.
 */
package com.selbenex.dji4system.model.battery

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.common.extension.toAlerts
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.battery.MovingAverage
import com.selbenex.pilotkit.model.battery.RelayBattery
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.battery.BatteryState
import dji.common.battery.WarningRecord
import dji.common.error.DJIError
import dji.common.util.CommonCallbacks
import dji.sdk.battery.Battery
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.toObservable
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.roundToInt
import org.koin.core.scope.Scope

/**
 * Main battery abstraction implementation.
 */
class BaseDpsBattery(
    private val battery: Battery,
) :
    RelayBattery(),
    DpsBattery,
    DpsComponent {
    /**
     * BehaviorRelay keeps the last BatteryState, so late subscribers get the most recent reading
     * at once instead of waiting for the next SDK callback.
     */
    override val batteryState: BehaviorRelay<BatteryState> = BehaviorRelay.create()
    override val index: Int = battery.index

    /**
     * Fed one current sample per state callback; its average smooths the current used for the
     * time-remaining estimate.
     */
    private val movingCurrent = MovingAverage(30)
    /**
     * Owns every subscription started here, so one dispose in disconnect stops fetching and
     * polling together.
     */
    private val rxDisposable = CompositeDisposable()
    /**
     * Records alert ids already posted, so mined history and the polled latest warning don't post
     * the same alert twice.
     */
    private val seenAlertIds: MutableSet<String> = mutableSetOf()

    override fun connect() {
        // Every state update from the SDK enters through onBatteryUpdate; disconnect unregisters
        // it by passing null.
        battery.setStateCallback(::onBatteryUpdate)
        // The cell count is read once at connect rather than per update.
        numberOfCellsRelay.accept(battery.numberOfCells)

        // Completable.defer builds the firmware request only once the serial-number fetch
        // completes, so the two SDK calls run one after the other, and the monitoring block is
        // handed to execute after both.
        rxDisposable += fetchSerialNumber()
            .andThen(Completable.defer { fetchFirmwareVersion() })
            .execute {
                mineWarnings()
                startCellVoltageMonitoring()
                startWarningMonitoring()
            }
    }

    override fun disconnect() {
        battery.setStateCallback(null)
        rxDisposable.dispose()
    }

    /**
     * A null result is turned into an error so no null reaches the relay; failures and timeouts go
     * to backoff with RETRY_DELAY and RETRY_COUNT.
     */
    private fun fetchFirmwareVersion(): Completable =
        Single.create<String> { emitter ->
            battery.getFirmwareVersion(object : CommonCallbacks.CompletionCallbackWith<String> {
                override fun onSuccess(result: String?) {
                    if (result == null) emitter.onError(NullPointerException())
                    else emitter.onSuccess(result)
                }

                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getFirmwareVersion", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getFirmwareVersion")))
            .doOnSuccess { version -> firmwareVersionRelay.accept(version) }
            .ignoreElement()
            .backoff(RETRY_DELAY, maxRetries = RETRY_COUNT)

    /**
     * Same pattern as fetchFirmwareVersion, but it publishes to serialNumberRelay and runs first
     * in connect.
     */
    private fun fetchSerialNumber(): Completable =
        Single.create<String> { emitter ->
            battery.getSerialNumber(object : CommonCallbacks.CompletionCallbackWith<String> {
                override fun onSuccess(result: String?) {
                    if (result == null) emitter.onError(NullPointerException())
                    else emitter.onSuccess(result)
                }

                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getSerialNumber", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getSerialNumber")))
            .doOnSuccess { number -> serialNumberRelay.accept(number) }
            .ignoreElement()
            .backoff(RETRY_DELAY, maxRetries = RETRY_COUNT)

    /**
     * Reads the stored warning history once and posts each entry as alerts; batteries that aren't
     * smart batteries are skipped.
     */
    private fun mineWarnings() {
        if (!battery.isSmartBattery) {
            return
        }

        val disposable = Single.create<Array<WarningRecord>> { emitter ->
            battery.getWarningRecords(object :
                CommonCallbacks.CompletionCallbackWith<Array<WarningRecord>> {
                override fun onSuccess(result: Array<WarningRecord>?) {
                    if (result == null) emitter.onError(NullPointerException())
                    else emitter.onSuccess(result)
                }

                override fun onFailure(error: DJIError?) {
                    emitter.onError(DpsException("getWarningRecords", error))
                }
            })
        }.subscribeOn(Threads.ioScheduler)
            .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getWarningRecords")))
            .onErrorReturnItem(arrayOf())
            .flatMapObservable { warnings ->
                log.i("Mined ${warnings.size} past battery warnings")
                // A failed or timed-out read was already replaced by an empty array, so it logs
                // zero warnings and emits nothing instead of ending with an error.
                Observable.fromArray(*warnings)
            }
            .switchMap { warning -> warning.toAlerts(battery.index, false).toObservable() }
            .subscribe {
                postAlert(it)
            }

        rxDisposable += disposable
    }

    /**
     * Null states are ignored, so no relay is updated and the moving average gets no sample.
     */
    private fun onBatteryUpdate(state: BatteryState?) {
        if (state == null) {
            return
        }

        movingCurrent += state.current
        // Estimated time left in seconds from the remaining charge and the averaged current draw.
        val remaining = state.chargeRemaining * 60 * 60 / -movingCurrent.average

        // NaN or infinity arises, for example, when the average current is zero; in that case the
        // previous estimate stays in the relay. Example: 2000 mAh with an average of -4000 mA
        // gives 2000·3600/4000 = 1800 seconds.
        if (remaining.isFinite()) {
            batteryTimeRemainingRelay.accept(remaining.roundToInt())
        }

        // Every field of the state is republished to its own relay on each callback, even when it
        // hasn't changed.
        batteryState.accept(state)
        chargeRemainingInMahRelay.accept(state.chargeRemaining)
        chargeRemainingInPercentRelay.accept(state.chargeRemainingInPercent)
        currentRelay.accept(state.current)
        fullChargeCapacityRelay.accept(state.fullChargeCapacity)
        lifetimeRemainingRelay.accept(state.lifetimeRemaining)
        numberOfDischargesRelay.accept(state.numberOfDischarges)
        temperatureRelay.accept(state.temperature)
        voltageRelay.accept(state.voltage)
    }

    private fun postAlert(alert: Alert) {
        // Set.add returns false for an id already seen, so a repeated alert is dropped here.
        if (seenAlertIds.add(alert.id)) {
            val component: DroneComponent = this
            // Prefer the current drone scope, fall back to the root scope.
            val scope: Scope? = component.scopeHolder.scope.get()
            val alertService = scope?.get<AlertService>()
                ?: component.getKoin().rootScope.get<AlertService>()
            alertService.postAlert(alert)
        }
    }

    /**
     * Polls cell voltages right away and then every POLL_S seconds; switchMapMaybe drops a
     * request still pending when the next tick arrives.
     */
    private fun startCellVoltageMonitoring() {
        val disposable = Observable.interval(0, POLL_S, TimeUnit.SECONDS)
            .switchMapMaybe {
                Single.create<Array<Int>> { emitter ->
                    battery.getCellVoltages(object : CommonCallbacks.CompletionCallbackWith<Array<Int>> {
                        override fun onSuccess(result: Array<Int>?) {
                            if (result == null) emitter.onError(NullPointerException())
                            else emitter.onSuccess(result)
                        }

                        override fun onFailure(error: DJIError?) {
                            emitter.onError(DpsException("getCellVoltages", error))
                        }
                    })
                }.subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getCellVoltages")))
                    .toMaybe()
                    .onErrorComplete()
            }
            .subscribe(cellVoltageLevelsRelay::accept)

        rxDisposable += disposable
    }

    /**
     * Like cell-voltage polling, but it reads only the newest warning record, and only on smart
     * batteries.
     */
    private fun startWarningMonitoring() {
        if (!battery.isSmartBattery) {
            return
        }

        val disposable = Observable.interval(0, POLL_S, TimeUnit.SECONDS)
            .switchMapMaybe {
                Single.create<WarningRecord> { emitter ->
                    battery.getLatestWarningRecord(object :
                        CommonCallbacks.CompletionCallbackWith<WarningRecord> {
                        override fun onSuccess(result: WarningRecord?) {
                            if (result == null) emitter.onError(NullPointerException())
                            else emitter.onSuccess(result)
                        }

                        override fun onFailure(error: DJIError?) {
                            emitter.onError(DpsException("getLatestWarningRecord", error))
                        }
                    })
                }.subscribeOn(Threads.ioScheduler)
                    .timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
                        Single.error(TimeoutException("getLatestWarningRecord")))
                    .toMaybe()
                    .onErrorComplete()
            }
            .switchMap { record -> record.toAlerts(battery.index).toObservable() }
            .subscribe { postAlert(it) }

        rxDisposable += disposable
    }

    private companion object {
        /**
         * Interval in seconds between polls of cell voltages and the latest warning.
         */
        const val POLL_S = 10L
        /**
         * Number of retries handed to backoff for the serial-number and firmware fetches.
         */
        const val RETRY_COUNT = 20
        /**
         * Delay passed to backoff between those retries.
         */
        const val RETRY_DELAY = 5000L
    }
}
