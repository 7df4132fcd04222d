/*
 * Pairs the remote controller battery percent with a flag that is true only when connected and not
 * focused.
 */
package com.selbenex.pilotshell.ui.systeminfo

import io.reactivex.rxjava3.functions.Function3

object RcBatteryCombiner : Function3<Boolean, Boolean, Int, Pair<Boolean, Int>> {
    override fun apply(focused: Boolean, connected: Boolean, percent: Int): Pair<Boolean, Int>
            = Pair(connected && !focused, percent)
}
