package com.selbenex.pilotcore.model.ecs

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object SpecialSecondMapper : Function<Optional<*>, Any> {
    /**
     * The !! throws NullPointerException on a null value, so apply only after a hasValue() filter.
     */
    override fun apply(it: Optional<*>) = it.value!!
}
