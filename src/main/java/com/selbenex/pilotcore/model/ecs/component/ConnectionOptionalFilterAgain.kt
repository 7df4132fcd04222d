package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

/**
 * Drops empty Optionals so ConnectionOptionalUnwrapAgain always gets a value.
 */
internal class ConnectionOptionalFilterAgain<T : Any> : Predicate<Optional<out T>> {
    override fun test(it: Optional<out T>) = it.hasValue()
}
