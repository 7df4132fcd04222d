/*
 * RxJava mapping function copying a sorted set of floats into an array in the set's sort order.
 */
package com.selbenex.pilotcore.model.ecs.manager

import io.reactivex.rxjava3.functions.Function
import java.util.SortedSet

internal object SortedFloatsToArray : Function<SortedSet<Float>, Array<Float>> {
    override fun apply(t: SortedSet<Float>): Array<Float> {
        return t.toTypedArray()
    }
}
