/*
 * Adds a nullable lastFlightTypeId column to Pilot, drops Coa, and rebuilds PilotSavedMissionJoin
 * with a composite primary key and foreign keys to SavedMission and Pilot. The rebuild copies the
 * rows to a temporary table, drops and recreates the real table, recreates its index, copies the
 * rows back, and then drops the copy.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration19to20 : Migration(19, 20) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `Pilot` ADD COLUMN `lastFlightTypeId` TEXT DEFAULT NULL")
        // Dropping Coa also removes index_Coa_orgId.
        db.execSQL("DROP TABLE `Coa`")

        db.execSQL(
            """
            CREATE TEMPORARY TABLE `OldPilotSavedMissionJoin` AS
            SELECT
                `missionId`,
                `pilotId`
            FROM `PilotSavedMissionJoin`
        """.trimIndent()
        )
        db.execSQL("DROP TABLE `PilotSavedMissionJoin`")
        db.execSQL(
            """
          CREATE TABLE `PilotSavedMissionJoin`(
              `missionId` TEXT NOT NULL,
              `pilotId` TEXT NOT NULL,
              PRIMARY KEY(`missionId`, `pilotId`),
              FOREIGN KEY(`missionId`) REFERENCES `SavedMission`(`id`),
              FOREIGN KEY(`pilotId`) REFERENCES `Pilot`(`id`)
                  ON DELETE CASCADE
          )
        """.trimIndent()
        )
        // DROP TABLE removed the old index along with the table, so the index is created again
        // here.
        db.execSQL("CREATE INDEX `index_PilotSavedMissionJoin_pilotId` ON `PilotSavedMissionJoin`(`pilotId`)")
        // If the old rows hold a duplicate (missionId, pilotId) pair, it violates the new primary
        // key and this insert fails.
        db.execSQL(
            """
            INSERT INTO `PilotSavedMissionJoin`(`missionId`, `pilotId`)
            SELECT `missionId`, `pilotId` FROM `OldPilotSavedMissionJoin`
        """.trimIndent()
        )
        db.execSQL("DROP TABLE `OldPilotSavedMissionJoin`")
    }
}
