/*
 * Predicate that passes a pair of a move command and a flag only when its Boolean flag is false.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand

import io.reactivex.rxjava3.functions.Predicate

import kotlin.Pair

internal object AppMovesNotEmergencyPredicate : Predicate<Pair<MoveCommand, Boolean>> {

	override fun test(pair: Pair<MoveCommand, Boolean>): Boolean {
		return !pair.second
	}
}
