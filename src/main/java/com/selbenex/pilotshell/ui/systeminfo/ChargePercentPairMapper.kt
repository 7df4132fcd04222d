/*
 * Builds a live pair of charge percentages from the first two batteries in a list. A battery
 * missing from an empty or one-item list gives null to mapNull. combineLatest emits only after
 * both sources have emitted, and BatteryChargePairCombiner unwraps each side.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

object ChargePercentPairMapper : Function<List<Battery>, ObservableSource<out Pair<Int?, Int?>>> {
    override fun apply(components: List<Battery>): ObservableSource<out Pair<Int?, Int?>> = Observable.combineLatest(
        components.getOrNull(0)?.chargeRemainingInPercent.mapNull(),
        components.getOrNull(1)?.chargeRemainingInPercent.mapNull(),
        BatteryChargePairCombiner
    )
}
