/*
 * Implements AppControl by pushing each submitted command into a relay that move exposes to
 * subscribers.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.jakewharton.rxrelay3.PublishRelay

import io.reactivex.rxjava3.core.Completable

class AppControlDelegate : AppControl {
    /**
     * PublishRelay keeps no last value, so a subscriber sees only commands accepted after it
     * subscribed.
     */
    override val move: PublishRelay<com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand> =
        PublishRelay.create()

    /**
     * Nothing reaches the relay until the returned Completable is subscribed.
     */
    override fun submitMoveCommand(command: com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand): Completable =
        Completable.fromAction { move.accept(command) }
}
