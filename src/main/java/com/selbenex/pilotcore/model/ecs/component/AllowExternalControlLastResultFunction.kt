/*
 * Reduces a list of Boolean results to its last element, or to false when the list is empty; for
 * example, [true, false] gives false.
 */
package com.selbenex.pilotcore.model.ecs.component

import io.reactivex.rxjava3.functions.Function

internal object AllowExternalControlLastResultFunction : Function<List<Boolean>, Boolean> {

	@Throws(Exception::class)
	override fun apply(list: List<Boolean>): Boolean {
		return list.lastOrNull() ?: false
	}
}
