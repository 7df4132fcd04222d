/*
 * Adds title and zIndex columns to ActiveLayer. Both are NOT NULL, so each carries a DEFAULT that
 * every existing row receives.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration10To11 : Migration(10, 11) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE ActiveLayer ADD COLUMN title TEXT NOT NULL DEFAULT ''")
        db.execSQL("ALTER TABLE ActiveLayer ADD COLUMN zIndex INTEGER NOT NULL DEFAULT 0")
    }
}
