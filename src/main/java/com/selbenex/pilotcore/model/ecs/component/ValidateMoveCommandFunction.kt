/*
 * Combines a move command, an emergency flag and a drone snapshot. It hands a copy of the command
 * to the controller for validation, together with the configured terrain-follow setting.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot

import io.reactivex.rxjava3.functions.Function3

internal class ValidateMoveCommandFunction(
	private val controller: BaseEcsFlightController,
	private val useTerrainFollow: Boolean?
) : Function3<MoveCommand, Boolean, DroneSnapshot, MoveCommand> {

	@Throws(Exception::class)
	override fun apply(
		move: MoveCommand,
		isEmergency: Boolean,
		data: DroneSnapshot
	): MoveCommand {
		val cmd = move.copy()
		// useTerrainFollow must be set before apply runs, because a null value throws here.
		return controller.validateMoveCommand(cmd, isEmergency, useTerrainFollow!!, data)
	}
}
