/*
 * Predicate that passes a list of control states only when its first two entries are different
 * instances.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.ecs.ControlState

import io.reactivex.rxjava3.functions.Predicate

internal object AllowExternalControlStateChangedPredicate : Predicate<List<ControlState>> {

	@Throws(Exception::class)
	override fun test(list: List<ControlState>): Boolean {
		// Destructuring reads the first two elements, so a list shorter than two throws, and any
		// extra elements are ignored.
		val (state, other) = list
		return state !== other
	}
}
