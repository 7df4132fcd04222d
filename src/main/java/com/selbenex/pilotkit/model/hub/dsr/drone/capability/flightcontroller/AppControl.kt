/*
 * Declares how to submit a movement command as a Completable and how to observe the commands as a
 * stream.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface AppControl {
    fun submitMoveCommand(command: MoveCommand): Completable

    val move: Observable<MoveCommand>
}
