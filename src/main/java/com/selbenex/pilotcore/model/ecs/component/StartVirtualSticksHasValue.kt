/*
 * Maps an Optional<String> to whether it holds a value, turning presence into a Boolean.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object StartVirtualSticksHasValue : Function<Optional<String>, Boolean> {
    override fun apply(it: Optional<String>) = it.hasValue()
}
