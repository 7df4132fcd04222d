package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Predicate

internal object HasValuePredicate : Predicate<Optional<*>> {
    override fun test(it: Optional<*>): Boolean {
        // Filters out empty Optionals, so only present values pass downstream.
        return it.hasValue()
    }
}
