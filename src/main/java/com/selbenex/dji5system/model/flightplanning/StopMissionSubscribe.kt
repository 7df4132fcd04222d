/*
 * Runs on each subscription, creating a StopMissionCallback for that subscriber's emitter and
 * stopping the named mission through the manager's SDK singleton.
 */
package com.selbenex.dji5system.model.flightplanning

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Converts callback to a reactive Complete for stopMission call.
 *
 */
internal class StopMissionSubscribe(
        private val tag: String,
        private val manager: BaseDji5MissionManager,
        private val path: String
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = StopMissionCallback(emitter, tag)
        // As with start, the name passed has no directory and no ".kmz" extension, so it must
        // match the name used when starting.
        manager.manager.stopMission(manager.getMissionFileName(path), callback)
    }
}
