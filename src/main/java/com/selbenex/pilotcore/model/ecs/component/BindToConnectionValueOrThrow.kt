/*
 * Unwraps an Optional and throws when its value is null. Inside an RxJava map, that throw ends the
 * stream with an error.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionValueOrThrow : Function<Optional<*>, Any> {
    override fun apply(it: Optional<*>) = it.value!!
}
