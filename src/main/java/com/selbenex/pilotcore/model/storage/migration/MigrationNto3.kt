/*
 * Rebuilds part of a Room database schema: it creates the Organization, Pilot and Coa tables,
 * rebuilds the saved-mission join table with foreign keys, and fills Organization and Pilot from
 * JSON files kept in the app's files directory. Concrete migrations extend the class and call its
 * protected steps in their own order. Each file is read, decrypted unless it is plain JSON,
 * deserialized, and mapped to ContentValues whose sensitive fields are encrypted again before
 * insertion. A rebuild that joins against Pilot needs Pilot populated first, and Pilot rows
 * reference Organization rows.
 */
package com.selbenex.pilotcore.model.storage.migration

import android.content.ContentValues
import android.content.Context
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.system.Serializer
import com.encryptioncompat.EncryptionCompat
import java.io.File
import kotlinx.coroutines.runBlocking

/**
 * Subclasses pick the version range passed to Migration and decide which of the protected steps
 * run, and in what order.
 */
abstract class MigrationNto3(
    context: Context,
    private val encryption: EncryptionCompat,
    private val serializer: Serializer,
    versionStart: Int,
    versionEnd: Int,
) : Migration(versionStart, versionEnd) {

    /**
     * Source folders read by the populate steps; each entry is expected to be one serialized
     * record, possibly encrypted.
     */
    private val activationDir = File(context.filesDir, "activations")
    private val pilotDir = File(context.filesDir, "pilots")

    //region Database

    @Suppress("SpellCheckingInspection")
    protected fun createCoa(db: SupportSQLiteDatabase) {
        // Deleting an Organization row also removes its Coa rows, because of the cascade; orgId
        // may be null, so a Coa need not belong to any organization.
        db.execSQL("""
            CREATE TABLE `Coa`(
                `id` TEXT NOT NULL,
                `name` TEXT NOT NULL,
                `orgId` TEXT,
                `imageUrl` TEXT,
                PRIMARY KEY(`id`),
                FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent())
    }

    @Suppress("SpellCheckingInspection")
    protected fun createOrganization(db: SupportSQLiteDatabase) {
        // isDsrEnabled is an INTEGER column that holds a boolean, and populateOrganization always
        // writes false into it.
        db.execSQL("""
            CREATE TABLE `Organization`(
                `id` TEXT NOT NULL,
                `deviceId` TEXT NOT NULL,
                `deviceName` TEXT NOT NULL,
                `installationId` TEXT NOT NULL,
                `isDsrEnabled` INTEGER NOT NULL,
                `token` TEXT NOT NULL,
                PRIMARY KEY(`id`)
            )
        """.trimIndent())
    }

    @Suppress("SpellCheckingInspection")
    protected fun createPilot(db: SupportSQLiteDatabase) {
        // orgId is NOT NULL and references Organization, so where foreign keys are enforced, each
        // inserted pilot needs its organization row to exist already.
        db.execSQL("""
            CREATE TABLE `Pilot`(
                `id` TEXT NOT NULL,
                `avatarUrl` TEXT,
                `callSign` TEXT NOT NULL,
                `color` TEXT,
                `email` TEXT NOT NULL,
                `expiresAt` INTEGER,
                `lastDeviceType` TEXT,
                `lastMissionId` TEXT,
                `locationOnly` INTEGER NOT NULL,
                `mode` TEXT NOT NULL,
                `nameFirst` TEXT NOT NULL,
                `nameLast` TEXT NOT NULL,
                `orgId` TEXT NOT NULL,
                `orgName` TEXT NOT NULL,
                `pin` TEXT NOT NULL,
                `tokenId` TEXT NOT NULL,
                `tokenRefresh` TEXT NOT NULL,
                PRIMARY KEY(`id`),
                FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent())
    }

    @Suppress("SpellCheckingInspection")
    protected fun migrateSavedMission(db: SupportSQLiteDatabase) {
        // SQLite cannot add foreign keys to an existing table, so the rows are parked in a
        // temporary copy while the table is dropped and recreated with its new constraints.
        db.execSQL("""
            CREATE TEMPORARY TABLE `OldPilotSavedMissionJoin` AS
            SELECT `pilotId`, `missionId` FROM `PilotSavedMissionJoin`
        """.trimIndent())
        db.execSQL("""
            DROP TABLE `PilotSavedMissionJoin`
        """.trimIndent())
        db.execSQL("""
            CREATE TABLE `PilotSavedMissionJoin`(
                `missionId` TEXT NOT NULL,
                `pilotId` TEXT NOT NULL,
                PRIMARY KEY(`missionId`, `pilotId`),
                FOREIGN KEY(`missionId`) REFERENCES `SavedMission`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE,
                FOREIGN KEY(`pilotId`) REFERENCES `Pilot`(`id`)
                    ON UPDATE NO ACTION
                    ON DELETE CASCADE
            )
        """.trimIndent())
        // The INNER JOIN keeps only links whose pilot exists in Pilot. For example, with old rows
        // (p1,m1) and (p9,m2) and only p1 in Pilot, only (p1,m1) survives. If Pilot is still
        // empty, every link is dropped.
        db.execSQL("""
            INSERT INTO `PilotSavedMissionJoin`(`pilotId`, `missionId`)
            SELECT `pilotId`, `missionId` FROM `OldPilotSavedMissionJoin`
            INNER JOIN `Pilot`
            ON `Pilot`.`id`=`OldPilotSavedMissionJoin`.`pilotId`
        """.trimIndent())
        db.execSQL("""
            DROP TABLE `OldPilotSavedMissionJoin`
        """.trimIndent())
    }

    @Suppress("SpellCheckingInspection")
    protected fun populateOrganization(db: SupportSQLiteDatabase) {
        // If the folder is missing, list() returns null and the chain ends in orEmpty, so nothing
        // is inserted. A file the serializer returns null for is skipped, while read or decrypt
        // errors propagate and abort the migration.
        activationDir.list()
            ?.map { file -> File(activationDir, file) }
            ?.map { file -> file.readText() }
            ?.map { raw -> serializer.deserialize(Organization.Json1::class.java, decrypt(raw)) }
            ?.mapNotNull { dto ->
                if (dto != null) {
                    ContentValues().apply {
                        put("id",             dto.orgId)
                        put("deviceId",       dto.deviceId)
                        // Display and secret values are encrypted at rest, while ids stay plain
                        // because they serve as keys.
                        put("deviceName",     encrypt(dto.deviceName))
                        put("installationId", dto.installationId)
                        put("isDsrEnabled",   false)
                        put("token",          encrypt(dto.token))
                    }
                } else {
                    null
                }
            }
            .orEmpty()
            .forEach { itemValues ->
                db.insert("Organization", 5, itemValues)
            }
    }

    @Suppress("SpellCheckingInspection")
    protected fun populatePilot(db: SupportSQLiteDatabase) {
        // Works the same way as populateOrganization. Columns with no counterpart in the old JSON
        // are written as null or false.
        pilotDir.list()
            ?.map { file -> File(pilotDir, file) }
            ?.map { file -> file.readText() }
            ?.map { raw -> serializer.deserialize(Pilot.Json1::class.java, decrypt(raw)) }
            ?.mapNotNull { dto ->
                if (dto != null) {
                    ContentValues().apply {
                        put("id",             dto.id)
                        putNull("avatarUrl")
                        // The call sign is derived from the profile names, for example "Ann" and
                        // "Lee" give "Ann Lee", which is then encrypted.
                        put("callSign",       encrypt("${dto.profile.firstName} ${dto.profile.lastName}"))
                        put("color",          dto.profile.color)
                        put("email",          encrypt(dto.profile.email))
                        put("expiresAt",      DateConverter().fromDate(dto.profile.orgLicenseExpires))
                        putNull("lastDeviceType")
                        putNull("lastMissionId")
                        put("locationOnly",   false)
                        put("nameFirst",      encrypt(dto.profile.firstName))
                        put("nameLast",       encrypt(dto.profile.lastName))
                        put("orgId",          dto.profile.orgId)
                        put("orgName",        encrypt(dto.profile.orgName))
                        put("pin",            encrypt(dto.profile.devicePin))
                        put("tokenId",        encrypt(dto.idToken))
                        put("tokenRefresh",   encrypt(dto.refreshToken))
                    }
                } else {
                    null
                }
            }
            .orEmpty()
            .forEach { values ->
                db.insert("Pilot", 5, values)
            }
    }

    //endregion

    //region Encryption helpers

    // Plain JSON files are returned unchanged; anything else is treated as encrypted.
    private fun decrypt(raw: String): String =
        if (raw.startsWith('[') || raw.startsWith('{')) {
            raw
        } else {
            // runBlocking makes the suspend decrypt usable in the synchronous migration, and it
            // blocks the calling thread until the result returns.
            runBlocking { encryption.decrypt(raw) }
        }

    /**
     * Blocks the migration thread in the same way for each encrypted column, so one pilot file
     * causes eight encrypt calls.
     */
    private fun encrypt(value: String): String =
        runBlocking { encryption.encrypt(value) }

    //endregion

}
