/*
 * Merges two boolean flags into one that is true when either input is true, false only when both
 * are false.
 */
package com.selbenex.dji4system.model.flightcontroller

import io.reactivex.rxjava3.functions.BiFunction

internal object PayloadLimitationEnabledCombiner : BiFunction<Boolean, Boolean, Boolean> {
    override fun apply(cage: Boolean, cover: Boolean) = cage or cover
}
