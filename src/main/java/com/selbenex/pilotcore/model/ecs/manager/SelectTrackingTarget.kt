package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.model.hub.dsr.command.DsrTrackingProposal
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource

/** Activates the proposal matching the command target, or falls back to a manual box when supported. */
internal fun selectTrackingTarget(autoTracking: AutoTracking, command: DsrTrackingProposal, list: List<AutoTracking.Proposal>): CompletableSource = list.firstOrNull { proposal -> proposal.id == command.id }?.activate() ?: if (autoTracking.supportsManualBox) autoTracking.manualTarget(AutoTracking.ManualBox(command.x, command.y, command.width, command.height)) else Completable.complete()
