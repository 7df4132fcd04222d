/*
 * Brings a version 2 database to version 3 with the shared MigrationNto3 steps. It also moves each
 * SavedFlightPlan's organization link from the OrgSavedFlightPlanJoin table into a new orgId
 * column on the plan itself. Organization is created and populated before the flight plans are
 * rebuilt, because the rebuild joins against it.
 */
package com.selbenex.pilotcore.model.storage.migration

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selbenex.pilotkit.service.system.Serializer
import com.encryptioncompat.EncryptionCompat

class Migration2To3(
    context: Context,
    encryption: EncryptionCompat,
    serializer: Serializer,
) : MigrationNto3(context, encryption, serializer, versionStart = 2, versionEnd = 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        createCoa(db)
        createOrganization(db)
        populateOrganization(db)
        createPilot(db)
        populatePilot(db)
        migrateSavedFlightPlan(db)
        migrateSavedMission(db)
    }

    /**
     * ALTER TABLE cannot add a NOT NULL orgId with no default, so the table is rebuilt instead.
     * The rows are copied out to a temporary table, the table is dropped and recreated with the
     * new column, and the rows are copied back.
     */
    private fun migrateSavedFlightPlan(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TEMPORARY TABLE `OldSavedFlightPlan` AS
            SELECT
                `id`,
                `createdAt`,
                `createdBy`,
                `isArchived`,
                `isCloudSaved`,
                `name`,
                `rawJson`
            FROM `SavedFlightPlan`
        """.trimIndent()
        )
        db.execSQL("DROP TABLE `SavedFlightPlan`")
        db.execSQL(
            """
            CREATE TABLE `SavedFlightPlan`(
                `id` TEXT NOT NULL,
                `createdAt` INTEGER,
                `createdBy` TEXT,
                `isArchived` INTEGER NOT NULL,
                `isCloudSaved` INTEGER NOT NULL,
                `name` TEXT,
                `orgId` TEXT NOT NULL,
                `rawJson` TEXT NOT NULL,
                PRIMARY KEY(`id`),
                FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent()
        )
        // The inner joins copy only plans linked through OrgSavedFlightPlanJoin to an existing
        // Organization row, and other plans are lost. If plan a has join rows for organizations X
        // and Y, two rows with id a are produced, and the primary key rejects the insert.
        db.execSQL(
            """
            INSERT INTO `SavedFlightPlan`(
                `id`, 
                `createdAt`,
                `createdBy`,
                `isArchived`,
                `isCloudSaved`,
                `name`,
                `orgId`,
                `rawJson`
            )
            SELECT
                `OldSavedFlightPlan`.`id` AS `id`, 
                `createdAt`,
                `createdBy`,
                `isArchived`,
                `isCloudSaved`,
                `name`,
                `orgId`,
                `rawJson`
            FROM `OldSavedFlightPlan`
            INNER JOIN `OrgSavedFlightPlanJoin`
            ON `OrgSavedFlightPlanJoin`.`flightPlanId`=`OldSavedFlightPlan`.`id`
            INNER JOIN `Organization`
            ON `Organization`.`id`=`OrgSavedFlightPlanJoin`.`orgId`
        """.trimIndent()
        )
        db.execSQL("DROP TABLE `OldSavedFlightPlan`")
        // The join table is dropped once orgId holds the link.
        db.execSQL("DROP TABLE `OrgSavedFlightPlanJoin`")
    }
}
