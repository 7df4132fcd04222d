/*
 * Many-to-many link between pilots and saved missions; the composite key allows each pair once.
 */
package com.selbenex.pilotcore.model.storage

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

import com.selbenex.pilotkit.model.storage.Pilot

/**
 * CASCADE removes link rows when their pilot or mission is deleted; each column is indexed so
 * lookups and cascades from either side avoid a full table scan.
 */
@Entity(
    primaryKeys = [
        "pilotId",
        "missionId"
    ],
    foreignKeys = [
        ForeignKey(
            entity = Pilot::class,
            parentColumns = [Pilot.IdColumn],
            childColumns = ["pilotId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = SavedMission::class,
            parentColumns = ["id"],
            childColumns = ["missionId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["pilotId"]),
        Index(value = ["missionId"])
    ]
)
data class PilotSavedMissionJoin(
    val missionId: String,
    val pilotId: String
)
