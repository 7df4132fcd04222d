/*
 * Brings a version 1 database straight to version 3. It runs the steps inherited from
 * MigrationNto3 and then creates SavedFlightPlan from scratch. Organization is created and
 * populated before Pilot and before SavedFlightPlan, whose foreign key names Organization.
 */
package com.selbenex.pilotcore.model.storage.migration

import android.content.Context
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selbenex.pilotkit.service.system.Serializer
import com.encryptioncompat.EncryptionCompat

class Migration1To3(
    context: Context,
    encryption: EncryptionCompat,
    serializer: Serializer,
) : MigrationNto3(context, encryption, serializer, versionStart = 1, versionEnd = 3) {

    override fun migrate(db: SupportSQLiteDatabase) {
        createCoa(db)
        createOrganization(db)
        populateOrganization(db)
        createPilot(db)
        populatePilot(db)
        createSavedFlightPlan(db)
        migrateSavedMission(db)
    }

    /**
     * Creates an empty table with the same schema that Migration2To3 rebuilds into. Deleting an
     * Organization row cascades to its plans.
     */
    private fun createSavedFlightPlan(db: SupportSQLiteDatabase) {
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
    }
}
