/*
 * Adds indexes on the foreign key columns created by earlier migrations, named in Room's
 * index_Table_column form.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration5to6 : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("CREATE INDEX `index_Checklist_orgId` ON `Checklist`(`orgId`)")
        db.execSQL("CREATE INDEX `index_ChecklistItem_checklistId` ON `ChecklistItem`(`checklistId`)")
        db.execSQL("CREATE INDEX `index_Coa_orgId` ON `Coa`(`orgId`)")
        db.execSQL("CREATE INDEX `index_Pilot_orgId` ON `Pilot`(`orgId`)")
        // Migration19to20 recreates this index after it rebuilds PilotSavedMissionJoin.
        db.execSQL("CREATE INDEX `index_PilotSavedMissionJoin_pilotId` ON `PilotSavedMissionJoin`(`pilotId`)")
        db.execSQL("CREATE INDEX `index_SavedFlightPlan_orgId` ON `SavedFlightPlan`(`orgId`)")
    }
}
