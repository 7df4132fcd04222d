/*
 * Adds Organization.isFratEnabled and six Pilot columns. Five of the Pilot columns are NOT NULL
 * URL columns. Each one's DEFAULT is the matching LoginCode.DP URL, encrypted once during the
 * migration and written into the statement as a quoted literal, so every existing pilot row
 * receives the same encrypted values.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selbenex.swift.model.LoginCode
import com.encryptioncompat.EncryptionCompat
import kotlinx.coroutines.runBlocking

class Migration3To4(private val encryption: EncryptionCompat) : Migration(3, 4) {
    override fun migrate(db: SupportSQLiteDatabase) {
        migrateOrganization(db)
        migratePilot(db)
    }

    private fun migratePilot(db: SupportSQLiteDatabase) {
        // loginId is nullable and holds no value for existing pilots.
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `loginId` TEXT
            DEFAULT NULL
        """.trimIndent()
        )
        // encrypt runs before execSQL and blocks this thread until the encryption returns. An
        // exception thrown from it aborts the migration.
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `accountsUrl` TEXT NOT NULL
            DEFAULT '${encrypt(LoginCode.DP.accountsUrl)}'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `apiUrl` TEXT NOT NULL
            DEFAULT '${encrypt(LoginCode.DP.apiUrl)}'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `dsrHubUrl` TEXT NOT NULL
            DEFAULT '${encrypt(LoginCode.DP.dsrHubUrl)}'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `opsHubUrl` TEXT NOT NULL
            DEFAULT '${encrypt(LoginCode.DP.opsHubUrl)}'
        """.trimIndent()
        )
        db.execSQL(
            """
            ALTER TABLE `Pilot` ADD COLUMN `webUrl` TEXT NOT NULL
            DEFAULT '${encrypt(LoginCode.DP.webUrl)}'
        """.trimIndent()
        )
    }

    private fun migrateOrganization(db: SupportSQLiteDatabase) {
        // Existing organizations get 0 for the new flag.
        db.execSQL(
            """
            ALTER TABLE `Organization` ADD COLUMN `isFratEnabled` INTEGER NOT NULL
            DEFAULT 0
        """.trimIndent()
        )
    }

    // Migrations run synchronously, so the suspending encryption is awaited here.
    private fun encrypt(value: String): String = runBlocking {
        // Each call encrypts separately, so the five URL defaults cause five encryption calls.
        encryption.encrypt(value)
    }
}
