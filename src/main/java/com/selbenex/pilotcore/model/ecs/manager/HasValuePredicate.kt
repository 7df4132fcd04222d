/*
 * Lets through only Optionals whose hasValue() is true, as a stateless RxJava Predicate for
 * filter.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Predicate

internal object HasValuePredicate :
    Predicate<Optional<*>> {

    override fun test(
        it: Optional<*>
    ): Boolean =
        it.hasValue()
}
