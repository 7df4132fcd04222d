package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.manager.type.Dji5BatteryManager
import com.selbenex.dji5system.model.battery.Dji5Battery
import com.selbenex.dji5system.model.battery.Dji5BatteryAggregate
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.manager.AbstractComponentManager
import dji.sdk.keyvalue.key.FlightControllerKey
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Keeps each battery from the aggregate registered as a component, reapplies the last LED choice
 * to the batteries, and exposes flight-controller low-battery settings as streams and setters.
 */
class BaseDji5BatteryManager(
    private val aggregate: Dji5BatteryAggregate) : AbstractComponentManager<Dji5Battery>(), Dji5BatteryManager {

    /**
     * Last LED state that was applied to all components without error; it starts as true and is
     * reapplied to the batteries each time a battery stream settles.
     */
    private var ledOn = true

    /**
     * Holds the four subscriptions started at construction; they live until destroy disposes them.
     */
    private val rxDisposable: CompositeDisposable = CompositeDisposable(

        // Handle connected lifecycle.
        aggregate.leftBattery.buffer(2, 1).map { it[0].value to it[1].value }.subscribe { (prev, next) ->

            if (next != prev)
                // buffer(2, 1) pairs each emission with the one before it, so when the battery
                // instance changes the old one is released before the new one is accepted.
                prev?.let(::acceptDisconnected)

            // acceptConnected runs for every non-null next, including when it equals prev.
            next?.let(::acceptConnected)
        },

        // Sync battery LED.
        aggregate.leftBattery.debounce(2, TimeUnit.SECONDS).switchMapCompletable {

            // After two quiet seconds on the stream, the stored LED state is written to the
            // current battery; a newer emission cancels a pending write through switchMap, and
            // errors are dropped so the subscription stays alive.
            it.value?.setLedEnabled(ledOn).orComplete().onErrorComplete()

        }.subscribe(),

        // Handle connected lifecycle.
        aggregate.rightBattery.buffer(2, 1).map { it[0].value to it[1].value }.subscribe { (prev, next) ->

            if (next != prev)
                prev?.let(::acceptDisconnected)

            next?.let(::acceptConnected)
        },

        // Sync battery LED.
        aggregate.rightBattery.debounce(2, TimeUnit.SECONDS).switchMapCompletable {

            it.value?.setLedEnabled(ledOn).orComplete().onErrorComplete()

        }.subscribe())

    /**
     * True only if both LEDs are on, and a missing battery counts as on: left off with right
     * absent gives false, and both absent gives true.
     */
    private val ledEnabledStream =
        Observable.combineLatest(

            aggregate.leftBattery.switchMap { it.value?.isLedEnabled ?: Observable.just(true) },
            aggregate.rightBattery.switchMap { it.value?.isLedEnabled ?: Observable.just(true) },
            BiFunction { l: Boolean, r: Boolean -> l && r })

    private val smartRthStream = FlightControllerKey.KeyLowBatteryRTHEnabled.observe()

    private val thresholdLowStream = FlightControllerKey.KeyLowBatteryWarningThreshold.observe()
    private val thresholdLowRangeStream = Observable.just(15..50)

    private val thresholdCriticalStream = FlightControllerKey.KeySeriousLowBatteryWarningThreshold.observe()
    /**
     * The upper bound stays 5 below the low threshold, capped at 45: low 30 gives 10..25, and low
     * 60 gives 10..45.
     */
    private val thresholdCriticalRangeStream = thresholdLowStream.map { 10..min(it - 5, 45) }

    override val batteryAggregate: Dji5BatteryAggregate get() {

        return aggregate
    }

    override fun destroy() {

        // Subscriptions are stopped before the base teardown so no connect or disconnect callbacks
        // arrive during it.
        rxDisposable.dispose()

        super.destroy()
    }

    override val isLedEnabled: Observable<Boolean> get() {

        return ledEnabledStream
    }

    override fun setLedEnabled(enabled: Boolean): Completable {

        // Writes run one after another, and ledOn changes only if all of them complete; the first
        // failure skips the rest and keeps the old value.
        return Completable.concat(components.map { it.setLedEnabled(enabled) }).doOnComplete {

            ledOn = enabled
        }
    }

    override val isSmartRth: Observable<Boolean> get() {

        return smartRthStream
    }

    override fun setSmartRth(enabled: Boolean): Completable {

        return FlightControllerKey.KeyLowBatteryRTHEnabled.set(enabled)
    }

    override val thresholdLow: Observable<Int> get() {

        return thresholdLowStream
    }

    override val thresholdLowRange: Observable<IntRange> get() {

        return thresholdLowRangeStream
    }

    override fun setThresholdLow(threshold: Int): Completable {

        // Example: low 20 with critical 18 lowers critical to 15 first, then sets low to 20.
        return thresholdCritical.take(1).flatMapCompletable { thresholdCritical ->

            Completable.concat(mutableListOf<Completable>().apply {

                // Keep the critical threshold at least 5 below the low threshold.
                if (threshold - 5 < thresholdCritical)
                    add(setThresholdCritical(threshold - 5))

                add(FlightControllerKey.KeyLowBatteryWarningThreshold.set(threshold))
            })
        }
    }

    override val thresholdCritical: Observable<Int> get() {

        return thresholdCriticalStream
    }

    override val thresholdCriticalRange: Observable<IntRange> get() {

        return thresholdCriticalRangeStream
    }

    override fun setThresholdCritical(threshold: Int): Completable {

        // Example: critical 30 with low 32 raises low to 35 first; that call sees 35 - 5 = 30,
        // which is not below 30, so it leaves critical alone, and then critical is set to 30.
        return thresholdLow.take(1).flatMapCompletable { thresholdLow ->

            Completable.concat(mutableListOf<Completable>().apply {

                // Keep the low threshold at least 5 above the critical threshold.
                if (threshold + 5 > thresholdLow)
                    add(setThresholdLow(threshold + 5))

                add(FlightControllerKey.KeySeriousLowBatteryWarningThreshold.set(threshold))
            })
        }
    }
}
