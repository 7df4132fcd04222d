/*
 * An RxJava filter predicate that passes only Optional values whose hasValue() returns true.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Predicate

internal object BindToConnectionHasValue : Predicate<Optional<*>> {
    override fun test(it: Optional<*>) = it.hasValue()
}
