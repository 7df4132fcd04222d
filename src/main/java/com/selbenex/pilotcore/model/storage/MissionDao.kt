/*
 * Declares the saved-mission storage operations. A mission is saved together with a join record
 * that links it to a pilot.
 */
package com.selbenex.pilotcore.model.storage

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface MissionDao {
    /**
     * Saves the mission first and then its join. The two calls are not wrapped in a transaction
     * here.
     */
    fun addSavedMission(mission: SavedMission, join: PilotSavedMissionJoin) {
        addSavedMission(mission)
        addSavedMission(join)
    }

    fun addSavedMission(mission: SavedMission)

    fun addSavedMission(join: PilotSavedMissionJoin)

    fun getSavedMissions(pilotId: String): Single<List<SavedMission>>

    fun removeSavedMission(mission: SavedMission): Completable

    fun removeSavedMission(missionId: String): Completable
}
