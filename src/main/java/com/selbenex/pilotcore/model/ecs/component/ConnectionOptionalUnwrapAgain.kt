package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal class ConnectionOptionalUnwrapAgain<T : Any> : Function<Optional<out T>, T> {
    /**
     * The !! throws on an empty Optional, so use this only after ConnectionOptionalFilterAgain.
     */
    override fun apply(it: Optional<out T>): T = it.value!!
}
