/*
 * Adds a NOT NULL isCtaEnabled flag to Organization, and existing organizations get 0 from the
 * default.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration9To10 : Migration(9, 10) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE Organization ADD COLUMN isCtaEnabled INTEGER NOT NULL DEFAULT 0")
    }
}
