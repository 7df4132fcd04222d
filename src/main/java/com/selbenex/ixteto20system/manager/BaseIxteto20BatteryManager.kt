/*
 * Exposes the drone's low and critical battery warning thresholds and its hot-swap flag, reading
 * and writing them through flight property keys. Each threshold combines the value read once from
 * the drone with the last value set through this manager, which is held in a relay. The setters
 * keep critical at least five below low by writing the other threshold first when needed.
 */
package com.selbenex.ixteto20system.manager

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightPropertyKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.ixteto20system.manager.type.Ixteto20BatteryManager
import com.selbenex.ixteto20system.model.battery.Ixteto20BatteryAggregate
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlin.ranges.IntRange

class BaseIxteto20BatteryManager(
    private val drone: IIxtetoDroneDevice,
    override val batteryAggregate: Ixteto20BatteryAggregate
) : AbstractComponentManager<Ixteto20BatteryAggregate>(), Ixteto20BatteryManager {

    init {
        acceptConnected(batteryAggregate)
    }

    /**
     * Stays empty until setThresholdLow completes; after that, its value overrides the drone's
     * value in thresholdLow.
     */
    private val currentLow: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(
        Optional<Int>()
    )

    /**
     * cache() makes the drone read happen once and shares its result with every later subscriber.
     */
    private val initialLow: Observable<Int> = drone.get(FlightPropertyKey.keyBatteryLowWarning)
        .cache()
        .toObservable()

    override val thresholdLow: Observable<Int> = Observable.combineLatest(
        currentLow,
        initialLow
    ) { optional, initial ->
        optional.value ?: initial
    }

    override val thresholdLowRange: Observable<IntRange> = Observable.just(
        IntRange(15, 50)
    )

    private val currentCritical: BehaviorRelay<Optional<Int>> = BehaviorRelay.createDefault(
        Optional<Int>()
    )
    private val initialCritical: Observable<Int> = drone.get(FlightPropertyKey.keyBatSeriousLowWarning)
        .cache()
        .toObservable()

    override val thresholdCritical: Observable<Int> = Observable.combineLatest(
        currentCritical,
        initialCritical
    ) { optional, initial ->
        optional.value ?: initial
    }

    /**
     * The upper bound is five below low, capped at 25; for example, low 28 gives 8..23 and low 40
     * gives 8..25.
     */
    override val thresholdCriticalRange: Observable<IntRange> = thresholdLow
        .map { IntRange(8, minOf(it - 5, 25)) }

    override val hotSwapEnabled: Single<Boolean>
        get() = drone.get(FlightPropertyKey.keyFCSEnSuperCap)

    override fun setHotSwapEnabled(enabled: Boolean): Completable {
        return drone.set(enabled, FlightPropertyKey.keyFCSEnSuperCap)
    }

    override fun setThresholdLow(threshold: Int): Completable {
        return thresholdCritical
            .take(1)
            .flatMapCompletable { critical ->
                val commands = mutableListOf<Completable>()
                // If the new low would sit less than five above critical, critical is first
                // lowered to threshold minus 5; for example, low 20 with critical 18 writes
                // critical 15, then low 20.
                if (threshold - 5 < critical) {
                    commands += drone.set(threshold - 5, FlightPropertyKey.keyBatSeriousLowWarning)
                        .doOnComplete { currentCritical.accept(Optional(threshold - 5)) }
                }
                commands += drone.set(threshold, FlightPropertyKey.keyBatteryLowWarning)
                Completable.concat(commands)
            }
            .doOnComplete {
                currentLow.accept(Optional(threshold))
            }
    }

    override fun setThresholdCritical(threshold: Int): Completable {
        return thresholdLow
            .take(1)
            .flatMapCompletable { low ->
                val commands = mutableListOf<Completable>()
                // A critical value too close to low first raises low through setThresholdLow,
                // which also updates currentLow; for example, critical 22 with low 25 sets low to
                // 27 before writing critical 22.
                if (threshold + 5 > low) {
                    commands += setThresholdLow(threshold + 5)
                }
                commands += drone.set(threshold, FlightPropertyKey.keyBatSeriousLowWarning)
                Completable.concat(commands)
            }
            .doOnComplete {
                currentCritical.accept(Optional(threshold))
            }
    }
}
