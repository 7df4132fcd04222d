/*
 * Wraps one EvoBattery's callback-based SDK calls as RxJava streams. The one-shot reads for
 * version, serial number and discharge count are built once, when the object is constructed. Each
 * gets a per-attempt timeout, a backoff retry and caching, so later subscribers reuse the first
 * success. Live telemetry comes from batteryInfo. It installs the SDK's single state listener and
 * fans each update out to per-subscriber callbacks kept in the shared tagToCallbacks map under
 * "setBatteryStateListener". The metric streams below it are maps over batteryInfo. Threshold
 * reads and writes convert between the SDK's fractional value and whole percent, and destroy
 * clears the SDK listener.
 */
package com.selbenex.ixteto15system.model.battery

import com.ixteto.common.CallbackWithNoParam
import com.ixteto.common.CallbackWithOneParam
import com.ixteto.common.battery.evo.EvoBatteryInfo
import com.ixteto.common.error.IxtetoError
import com.ixteto.sdk.battery.EvoBattery
import com.selbenex.ixteto15system.common.Ixteto15Exception
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.common.extension.tagToCallbacks
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.concurrent.Threads
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.math.roundToInt

/**
 * Each public stream wraps one Ixteto battery SDK call. One-shot reads time out after 10 seconds
 * with a TimeoutException named after the call, so a stalled callback surfaces as an error.
 */
class BaseIxteto15BatteryAggregate(
    private val battery: EvoBattery
) : Ixteto15BatteryAggregate {

    /**
     * This implementation always reports index 0.
     */
    override val index: Int = 0

    /**
     * The getVersion call starts on ioScheduler. The timeout covers each attempt before backoff
     * retries it. Because cache() sits after backoff, the first successful version is replayed to
     * every later subscriber without calling the SDK again.
     */
    override val firmwareVersion: Observable<String> =
        Single.create<String> { emitter ->
            battery.getVersion(object : CallbackWithOneParam<String> {
                override fun onSuccess(result: String?) {
                    // A null success result becomes a NullPointerException carrying the call name,
                    // so downstream never sees null and handles it like a failed call.
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException("getVersion"))
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getVersion", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getVersion")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Same pipeline as firmwareVersion, applied to getSerialNumber. The serial is fetched once and
     * then replayed from the cache.
     */
    override val serialNumber: Observable<String> =
        Single.create<String> { emitter ->
            battery.getSerialNumber(object : CallbackWithOneParam<String> {
                override fun onSuccess(result: String?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException("getSerialNumber"))
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getSerialNumber", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getSerialNumber")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Same pipeline as firmwareVersion; the SDK's discharge count is passed through unchanged.
     */
    override val numberOfDischarges: Observable<Int> =
        Single.create<Int> { emitter ->
            battery.getDischargeCount(object : CallbackWithOneParam<Int> {
                override fun onSuccess(result: Int?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException("getDischargeCount"))
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getDischargeCount", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getDischargeCount")))
            .backoff(Ixteto15Timeout.RETRY_MS)
            .cache()
            .toObservable()

    /**
     * Never emits, errors or completes, so a subscriber that waits for a value waits indefinitely
     * unless it adds its own timeout.
     */
    override val lifetimeRemaining: Observable<Int> =
        Observable.never<Int>()

    /**
     * Neither cached nor shared. Each subscription, including each derived stream below, adds its
     * own listener and installs the SDK listener again. Updates arrive on whatever thread the SDK
     * calls back on.
     */
    override val batteryInfo: Observable<EvoBatteryInfo> =
        Observable.create<EvoBatteryInfo> { emitter ->
            val listener = object : CallbackWithOneParam<EvoBatteryInfo> {
                override fun onSuccess(result: EvoBatteryInfo) {
                    emitter.onNext(result)
                }
                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setBatteryStateListener", error))
                }
            }
            // Synchronized so two concurrent subscribers cannot each create a set for the key. The
            // set is concurrent, so the SDK callback can iterate it while listeners are added or
            // removed.
            synchronized(tagToCallbacks) {
                (tagToCallbacks.getOrPut(
                    "setBatteryStateListener"
                ) { ConcurrentHashMap.newKeySet() }).add(listener)
            }
            // On dispose, only this subscriber's listener is removed. The SDK listener stays
            // installed until destroy(), and with no listeners left its updates are simply
            // dropped.
            emitter.setCancellable {
                tagToCallbacks["setBatteryStateListener"]?.remove(listener)
            }
            // The SDK keeps a single listener, so updates are fanned out to every registered subscriber.
            battery.setBatteryStateListener(object : CallbackWithOneParam<EvoBatteryInfo> {
                override fun onSuccess(result: EvoBatteryInfo) {
                    // The as? cast skips any entry that is not a CallbackWithOneParam instead of
                    // throwing.
                    tagToCallbacks["setBatteryStateListener"]?.forEach {
                        @Suppress("UNCHECKED_CAST")
                        (it as? CallbackWithOneParam<EvoBatteryInfo>)?.onSuccess(result)
                    }
                }
                // An SDK failure reaches every registered subscriber. Each emitter then terminates
                // with Ixteto15Exception, and its cancellable removes its listener from the set.
                override fun onFailure(error: IxtetoError) {
                    tagToCallbacks["setBatteryStateListener"]?.forEach {
                        it.onFailure(error)
                    }
                }
            })
        }.subscribeOn(Threads.ioScheduler)

    /**
     * Every derived stream subscribes to batteryInfo separately. This one builds a new array on
     * each update.
     */
    override val cellVoltageLevels: Observable<Array<Int>> =
        batteryInfo.map { it.voltageCells.toTypedArray() }

    override val numberOfCells: Observable<Int> =
        batteryInfo.map { it.cellNumber }

    override val fullChargeCapacity: Observable<Int> =
        batteryInfo.map { it.fullCapacity.roundToInt() }

    override val voltage: Observable<Int> =
        batteryInfo.map { it.voltage.roundToInt() }

    /**
     * Multiplying before dividing keeps the fraction. For example, fullCapacity 4935.0 and
     * remainingPercent 37 give 4935.0 * 37 / 100 = 1825.95, which rounds to 1826 mAh.
     */
    override val chargeRemainingInMah: Observable<Int> =
        batteryInfo.map { (it.fullCapacity * it.remainingPercent / 100).roundToInt() }

    override val current: Observable<Int> =
        batteryInfo.map { it.current.roundToInt() }

    override val chargeRemainingInPercent: Observable<Int> =
        batteryInfo.map { it.remainingPercent }

    override val temperature: Observable<Float> =
        batteryInfo.map { it.temperature }

    /**
     * This is the current temperature rounded, so 36.6 becomes 37; no maximum is tracked across
     * updates.
     */
    override val highestTemperature: Observable<Int> =
        batteryInfo.map { it.temperature.roundToInt() }

    /**
     * residualTime is passed through unchanged, in whatever unit the SDK reports.
     */
    override val batteryTimeRemaining: Observable<Int> =
        batteryInfo.map { it.residualTime }

    /**
     * As a getter, each access builds a new uncached Single and makes a fresh SDK read. The
     * fraction is scaled to percent before backoff, so retried attempts are converted the same
     * way; a reading of 0.15 yields 15.
     */
    override val thresholdCritical: Single<Int> get() {
        return Single.create<Float> { emitter ->
            battery.getCriticalBatteryNotifyThreshold(object : CallbackWithOneParam<Float> {
                override fun onSuccess(result: Float?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException("getCriticalBatteryNotifyThreshold"))
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getCriticalBatteryNotifyThreshold", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getCriticalBatteryNotifyThreshold")))
            .map { (it * 100).roundToInt() }
            .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * This is the inverse of thresholdCritical. The float divisor avoids integer division, so 15
     * becomes 0.15f and 5 becomes 0.05f rather than 0. The value is not range-checked. There is no
     * backoff, so a failure or timeout reaches the caller once.
     */
    override fun setThresholdCritical(threshold: Int): Completable {
        return Completable.create { emitter ->
            battery.setCriticalBatteryNotifyThreshold(threshold / 100.0f, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setCriticalBatteryNotifyThreshold", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setCriticalBatteryNotifyThreshold")))
    }

    /**
     * Same conversion and retry behaviour as thresholdCritical, for the low threshold; a reading
     * of 0.25 yields 25.
     */
    override val thresholdLow: Single<Int> get() {
        return Single.create<Float> { emitter ->
            battery.getLowBatteryNotifyThreshold(object : CallbackWithOneParam<Float> {
                override fun onSuccess(result: Float?) {
                    if (result != null) {
                        emitter.onSuccess(result)
                    } else {
                        emitter.onError(NullPointerException("getLowBatteryNotifyThreshold"))
                    }
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("getLowBatteryNotifyThreshold", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Single.error(TimeoutException("getLowBatteryNotifyThreshold")))
            .map { (it * 100).roundToInt() }
            .backoff(Ixteto15Timeout.RETRY_MS)
    }

    /**
     * Same conversion as setThresholdCritical; 30 is sent as 0.3f. There is no retry, and the call
     * times out like the other SDK calls.
     */
    override fun setThresholdLow(threshold: Int): Completable {
        return Completable.create { emitter ->
            battery.setLowBatteryNotifyThreshold(threshold / 100.0f, object : CallbackWithNoParam {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IxtetoError) {
                    emitter.onError(Ixteto15Exception("setLowBatteryNotifyThreshold", error))
                }
            })
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler,
                Completable.error(TimeoutException("setLowBatteryNotifyThreshold")))
    }

    /**
     * Clearing the SDK listener stops updates for all batteryInfo subscribers. Their emitters are
     * not completed, and their callbacks stay in tagToCallbacks until each subscriber disposes.
     */
    override fun destroy() {
        battery.setBatteryStateListener(null)
    }
}
