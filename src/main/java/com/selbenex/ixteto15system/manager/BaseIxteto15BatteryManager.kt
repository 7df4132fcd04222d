/*
 * Holds the low and critical battery thresholds of a battery aggregate, writing changes to the
 * aggregate and keeping the last written values locally. Each threshold stream prefers the local
 * value over the aggregate's cached first reading. Each setter reads the other threshold first and
 * moves it when needed, so a successful write leaves critical at least five below low.
 */
package com.selbenex.ixteto15system.manager

import com.selbenex.ixteto15system.manager.type.Ixteto15BatteryManager
import com.selbenex.ixteto15system.model.battery.Ixteto15BatteryAggregate
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseIxteto15BatteryManager(
    override val batteryAggregate: Ixteto15BatteryAggregate
) : AbstractComponentManager<Ixteto15BatteryAggregate>(), Ixteto15BatteryManager {

    companion object {
        private const val LowOffset = 5
        private const val CriticalOffset = 5

        private const val ThresholdLowMinimum = 15
        private const val ThresholdLowMaximum = 50

        private const val ThresholdCriticalMinimum = 8
        private const val ThresholdCriticalMaximum = 25
    }

    init {
        acceptConnected(batteryAggregate)
    }

    /**
     * Stays empty until setThresholdLow completes, and then overrides the aggregate's reading.
     */
    private val currentLow = BehaviorRelay.createDefault(Optional<Int>(null))
    /**
     * cache() means the aggregate is read once, and that result is shared by thresholdLow and the
     * range derived from it.
     */
    private val initialLow = batteryAggregate.thresholdLow
        .cache()
        .toObservable()

    override val thresholdLow = Observable.combineLatest(currentLow, initialLow) { (value), initialValue ->
        value ?: initialValue
    }

    override val thresholdLowRange = Observable.just(
        ThresholdLowMinimum..ThresholdLowMaximum
    )

    private val currentCritical = BehaviorRelay.createDefault(Optional<Int>(null))
    private val initialCritical = batteryAggregate.thresholdCritical
        .cache()
        .toObservable()

    override val thresholdCritical = Observable.combineLatest(currentCritical, initialCritical) { (value), initialValue ->
        value ?: initialValue
    }

    /**
     * The upper bound keeps critical at least LowOffset below low and at most 25: low 20 gives
     * 8..15, and low 40 gives 8..25.
     */
    override val thresholdCriticalRange = thresholdLow
        .map { thresholdLow ->
            val upper = minOf(
                thresholdLow - LowOffset,
                ThresholdCriticalMaximum
            )

            return@map ThresholdCriticalMinimum..upper
        }

    override fun acceptDisconnected(component: Ixteto15BatteryAggregate) {
        component.destroy()

        super.acceptDisconnected(component)
    }

    /**
     * Example: with critical 20 and low 25, setThresholdLow(22) first sets critical to 17 and then
     * sets low to 22. The nested call adds no step, because 17 + 5 is not above 25. concat stops
     * on an error, so currentLow changes only after both writes succeed.
     */
    override fun setThresholdLow(threshold: Int): Completable {
        return thresholdCritical
            .take(1)
            .flatMapCompletable { currentValue ->
                fun buildCriticalAdjustSection(): Completable? {
                    val thresholdCritical = threshold - LowOffset

                    if (thresholdCritical >= currentValue) {
                        return null
                    }

                    return setThresholdCritical(thresholdCritical)
                }

                fun buildThresholdSection(): Completable {
                    return batteryAggregate.setThresholdLow(threshold)
                }

                return@flatMapCompletable listOfNotNull(
                    buildCriticalAdjustSection(),
                    buildThresholdSection()
                ).let(Completable::concat)
            }
            .doOnComplete { currentLow.accept(Optional(threshold)) }
    }

    /**
     * Example: with low 20, setThresholdCritical(18) first raises low to 23 and then sets critical
     * to 18. When threshold + 5 is already at or below low, only the critical write runs.
     */
    override fun setThresholdCritical(threshold: Int): Completable {
        return thresholdLow
            .take(1)
            .flatMapCompletable { currentValue ->
                fun buildLowAdjustSection(): Completable? {
                    val thresholdLow = threshold + CriticalOffset

                    if (thresholdLow <= currentValue) {
                        return null
                    }

                    return setThresholdLow(thresholdLow)
                }

                fun buildThresholdSection(): Completable {
                    return batteryAggregate.setThresholdCritical(threshold)
                }

                return@flatMapCompletable listOfNotNull(
                    buildLowAdjustSection(),
                    buildThresholdSection()
                ).let(Completable::concat)
            }
            .doOnComplete { currentCritical.accept(Optional(threshold)) }
    }
}
