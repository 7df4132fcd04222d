package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTrackingCommand
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

/** Syncs the tracking state with the command, then selects or clears the tracking target, ignoring errors. */
internal fun applyAutoTrackingCommand(enabled: Boolean, command: DsrAutoTrackingCommand, autoTracking: AutoTracking): CompletableSource = ((if (command.isTrackingEnabled != enabled) autoTracking.enableTracking(command.isTrackingEnabled) else Completable.complete()).andThen(command.target?.let { commandTarget -> autoTracking.proposals.take(1L).flatMapCompletable { proposals -> selectTrackingTarget(autoTracking, commandTarget, proposals) } } ?: autoTracking.target.take(1L).flatMapCompletable { target -> deactivateTrackingTarget(target) })).onErrorComplete()
