package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.functions.Function

internal object ValueUnwrapper : Function<Optional<*>, Any> {
    override fun apply(it: Optional<*>): Any {
        // The !! throws on an empty Optional; callers must filter first.
        return it.value!!
    }
}
