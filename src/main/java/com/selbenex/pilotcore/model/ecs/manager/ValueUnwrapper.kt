/*
 * Unwraps an Optional's value using !!, which throws on null. Filter with HasValuePredicate first.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Function

internal class ValueUnwrapper<T : Any> : Function<Optional<out T>, T> {

    override fun apply(it: Optional<out T>): T =
        it.value!!
}
