/*
 * Maps an optional string to a flag that tells whether it holds a value, turning a stream of
 * optionals into presence flags.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.functions.Function

internal object AllowExternalControlHasValueFunction : Function<Optional<String>, Boolean> {

	@Throws(Exception::class)
	override fun apply(it: Optional<String>): Boolean {
		return it.hasValue()
	}
}
