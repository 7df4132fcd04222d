/*
 * Creates the Checklist and ChecklistItem tables. Items belong to a checklist and checklists to an
 * organization, both with ON DELETE CASCADE. With foreign key enforcement on, deleting an
 * organization therefore removes its checklists and their items.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration4To5 : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL(
            """
            CREATE TABLE `Checklist`(
                `id` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `orgId` TEXT NOT NULL,
                PRIMARY KEY(`id`),
                FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent()
        )
        // The order column is backquoted because ORDER is an SQL keyword. Migration5to6 later
        // indexes checklistId.
        db.execSQL(
            """
            CREATE TABLE `ChecklistItem`(
                `id` TEXT NOT NULL,
                `checklistId` TEXT NOT NULL,
                `isRequired` INTEGER NOT NULL,
                `name` TEXT NOT NULL,
                `order` INTEGER NOT NULL,
                PRIMARY KEY(`id`),
                FOREIGN KEY(`checklistId`) REFERENCES `Checklist`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent()
        )
    }
}
