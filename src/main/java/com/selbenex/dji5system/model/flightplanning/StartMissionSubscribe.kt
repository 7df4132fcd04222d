/*
 * Runs on each subscription, creating a StartMissionCallback for that subscriber's emitter and
 * starting the mission through the manager's SDK singleton.
 */
package com.selbenex.dji5system.model.flightplanning

import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.core.CompletableOnSubscribe

/**
 * Converts callback to a reactive Complete for startMission call.
 *
 */
internal class StartMissionSubscribe(
        private val tag: String,
        private val manager: BaseDji5MissionManager,
        private val path: String
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val callback = StartMissionCallback(emitter, tag)
        // The SDK receives only the file name. For example, "/data/missions/survey.kmz" becomes
        // "survey", and a path without ".kmz" keeps its full last segment.
        manager.manager.startMission(manager.getMissionFileName(path), callback)
    }
}
