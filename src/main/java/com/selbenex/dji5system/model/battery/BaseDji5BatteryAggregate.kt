/*
 * Merges the left/main and right battery slots of a DJI5 drone into single telemetry streams. Each
 * slot's connection key is mapped to an optional battery, which is resolved through Koin when the
 * slot connects. The latest optional is shared and replayed to the derived streams. Charge,
 * current, capacity and voltage read the SDK's aggregation index while a right battery is
 * connected, and otherwise follow the left battery's own stream. Temperature takes the hotter
 * pack, and remaining time is derived from remaining charge and a moving average of current.
 */
package com.selbenex.dji5system.model.battery

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.roundToInt
import com.selbenex.pilotkit.model.battery.MovingAverage
import com.selbenex.pilotkit.model.koin.DroneComponent
import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * Base implementation of [Dji5BatteryAggregate].
 */
class BaseDji5BatteryAggregate : Dji5BatteryAggregate, Dji5Component {

    /**
     * A true connection value resolves a battery for this slot, and false emits an empty optional.
     * Starting with an empty item lets the combineLatest streams below emit before any connection
     * event arrives, and replay(1) with refCount lets them all share one subscription to the key.
     */
    override val leftBattery = BatteryKey.KeyConnection.observe(ComponentIndexType.LEFT_OR_MAIN)
        .map { isConnected ->
            if (isConnected)
                Optional(getBattery(ComponentIndexType.LEFT_OR_MAIN))
            else
                Optional<Dji5Battery>()
        }
        .startWithItem(Optional())
        .replay(1)
        .refCount()

    override val rightBattery = BatteryKey.KeyConnection.observe(ComponentIndexType.RIGHT)
        .map { isConnected ->
            if (isConnected)
                Optional(getBattery(ComponentIndexType.RIGHT))
            else
                Optional<Dji5Battery>()
        }
        .startWithItem(Optional())
        .replay(1)
        .refCount()

    override val chargeRemainingInMah = Observables.combineLatest(leftBattery, rightBattery).switchMap { (leftBattery, rightBattery) ->
        if (rightBattery.hasValue())
            // With a right pack connected, the summed aggregation value is read. Otherwise only
            // the left pack's stream is used, and orNever covers the case where the left battery
            // is absent too.
            BatteryKey.KeyChargeRemaining.observe(ComponentIndexType.AGGREGATION)
        else
            (leftBattery.value?.chargeRemainingInMah).orNever()
    }

    override val chargeRemainingInPercent = Observables.combineLatest(leftBattery, rightBattery).switchMap { (leftBattery, rightBattery) ->
        if (rightBattery.hasValue())
            BatteryKey.KeyChargeRemainingInPercent.observe(ComponentIndexType.AGGREGATION)
        else
            (leftBattery.value?.chargeRemainingInPercent).orNever()
    }

    override val current = Observables.combineLatest(leftBattery, rightBattery).switchMap { (leftBattery, rightBattery) ->
        if (rightBattery.hasValue())
            BatteryKey.KeyCurrent.observe(ComponentIndexType.AGGREGATION)
        else
            (leftBattery.value?.current).orNever()
    }

    override val fullChargeCapacity = Observables.combineLatest(leftBattery, rightBattery).switchMap { (leftBattery, rightBattery) ->
        if (rightBattery.hasValue())
            BatteryKey.KeyFullChargeCapacity.observe(ComponentIndexType.AGGREGATION)
        else
            (leftBattery.value?.fullChargeCapacity).orNever()
    }

    /**
     * Float.NaN marks a missing pack so that combineLatest still emits when only one battery is
     * present.
     */
    override val highestTemperature = Observable.combineLatest(
        leftBattery.switchMap { it.value?.temperature ?: Observable.just(Float.NaN) },
        rightBattery.switchMap { it.value?.temperature ?: Observable.just(Float.NaN) },
        BiFunction<Float, Float, Float> { left, right ->
            when {
                // When one side is NaN, the other side is returned: left NaN and right 35.2 gives
                // 35.2, and both NaN gives NaN.
                left.isNaN() -> right
                right.isNaN() -> left
                else -> maxOf(left, right)
            }
        }
    )
        .roundToInt()

    override val voltage = Observables.combineLatest(leftBattery, rightBattery).switchMap { (leftBattery, rightBattery) ->
        if (rightBattery.hasValue())
            BatteryKey.KeyVoltage.observe(ComponentIndexType.AGGREGATION)
        else
            (leftBattery.value?.voltage).orNever()
    }

    /**
     * Moving average of the current.
     */
    private val movingCurrent = MovingAverage(30)
    /**
     * The average is updated inside the combiner, so every emission from either source adds the
     * current sample to the window, including repeated values.
     */
    override val batteryTimeRemaining = Observables.combineLatest(chargeRemainingInMah, current) { chargeRemaining, current ->
        movingCurrent += current
        // The current is negated, so a negative average current gives a positive result: 3000 *
        // 3600 / -(-6000) = 1800, which is seconds if the current is in milliamps.
        chargeRemaining * 3600 / -movingCurrent.average
    }
        .roundToInt()

    /**
     * Resolves the battery for [index] from the component scope, falling back to the root scope.
     * Returns null if neither can provide it.
     */
    private fun getBattery(index: ComponentIndexType): Dji5Battery? {
        // This cast needs the class to also implement DroneComponent for the scope and Koin
        // lookups below.
        val component = this as DroneComponent
        // The slot index is passed as the definition parameter, so each slot gets its own battery
        // instance.
        val parameters = { parametersOf(index) }
        val scope = component.scopeHolder.scope.get() as Scope?
        if (scope != null) {
            // A failed lookup in the component scope is logged and treated as null, so resolution
            // falls through to the root scope.
            val battery = try {
                scope.get<Dji5Battery>(Dji5Battery::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + Dji5Battery::class.getFullName())
                null
            }
            if (battery != null) return battery
        }
        return try {
            component.getKoin().rootScope.get<Dji5Battery>(Dji5Battery::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + Dji5Battery::class.getFullName())
            null
        }
    }
}
