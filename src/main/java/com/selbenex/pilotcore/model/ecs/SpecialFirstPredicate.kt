package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

/**
 * Passes only Optionals that hold a value, so the matching mapper never sees an empty one.
 */
internal object SpecialFirstPredicate : Predicate<Optional<*>> {
    override fun test(it: Optional<*>) = it.hasValue()
}
