/*
 * Turns each auto tracking command from the controller into work on the auto tracking, reading the
 * tracking-enabled state that is current when each command arrives.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.kotlin.withLatestFrom

/** Applies the controller's auto tracking commands to the auto tracking, if present. */
internal fun applyAutoTrackingCommands(pair: Pair<AutoTracking?, EcsController>): CompletableSource {
    val (autoTracking, controller) = pair
    // With no auto tracking the result completes at once. withLatestFrom drops commands sent
    // before isTrackingEnabled first emits, and switchMapCompletable disposes the previous
    // command's work when a new one comes.
    return autoTracking?.let { autoTracking -> controller.autoTrackingCommand.withLatestFrom(autoTracking.isTrackingEnabled).switchMapCompletable { (command, enabled) -> applyAutoTrackingCommand(enabled, command, autoTracking) } } ?: Completable.complete()
}
