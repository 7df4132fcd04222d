/*
 * Adds five NOT NULL iperfServerUrl columns to Pilot, each with a literal default, so every
 * existing pilot gets the same five addresses.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration7To8 : Migration(7, 8) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // migratePilot is the only step, and Pilot is the only table changed.
        migratePilot(db)
    }

    private fun migratePilot(db: SupportSQLiteDatabase) {
        // The defaults share one host and differ only by port: 5201 through 5205 line up with
        // column suffixes 1 through 5.
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `iperfServerUrl1` TEXT NOT NULL
            DEFAULT 'iperf1.example:5201'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `iperfServerUrl2` TEXT NOT NULL
            DEFAULT 'iperf1.example:5202'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `iperfServerUrl3` TEXT NOT NULL
            DEFAULT 'iperf1.example:5203'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `iperfServerUrl4` TEXT NOT NULL
            DEFAULT 'iperf1.example:5204'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `iperfServerUrl5` TEXT NOT NULL
            DEFAULT 'iperf1.example:5205'
        """.trimIndent()
        )
    }
}
