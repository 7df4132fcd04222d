/*
 * Combines two optional battery charge percentages into one pair, unwrapping each Optional so an
 * absent value becomes null on its side.
 */
package com.selbenex.pilotshell.ui.systeminfo

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.BiFunction

object BatteryChargePairCombiner : BiFunction<Optional<Int>, Optional<Int>, Pair<Int?, Int?>> {
    override fun apply(t1: Optional<Int>, t2: Optional<Int>): Pair<Int?, Int?> {
        return Pair(t1.component1(), t2.component1())
    }
}
