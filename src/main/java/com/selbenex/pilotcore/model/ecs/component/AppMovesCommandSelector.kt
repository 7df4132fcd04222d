/*
 * Extracts the move command from a pair of a command and a Boolean flag, and drops the flag.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand

import io.reactivex.rxjava3.functions.Function

import kotlin.Pair

internal object AppMovesCommandSelector : Function<Pair<MoveCommand, Boolean>, MoveCommand> {

	@Throws(Exception::class)
	override fun apply(it: Pair<MoveCommand, Boolean>): MoveCommand {
		return it.first
	}
}
