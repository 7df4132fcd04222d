/*
 * Moves Pilot from version 13 to 14 by adding a nullable lastUseCaseMode column and rebuilding the
 * table without locationOnly. The rebuild copies rows into a new table, replaces the old one,
 * re-creates the orgId index, checks foreign keys and then runs the spec's post-migrate hook.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.selbenex.pilotcore.model.storage.migration.Migration13to14

internal class PilotDatabase_AutoMigration_13_14_Impl : Migration {
  private val callback: AutoMigrationSpec

  public constructor() : super(13, 14) {
    callback = Migration13to14()
  }

  public override fun migrate(connection: SQLiteConnection) {
    // This column is left out of the copy below, so every migrated pilot ends up with
    // lastUseCaseMode null.
    connection.execSQL("ALTER TABLE `Pilot` ADD COLUMN `lastUseCaseMode` TEXT DEFAULT NULL")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_Pilot` (`id` TEXT NOT NULL, `avatarUrl` TEXT, `callSign` TEXT NOT NULL, `email` TEXT NOT NULL, `expiresAt` INTEGER, `lastDeviceType` TEXT, `lastUseCaseMode` TEXT, `lastMissionId` TEXT, `lastCoaId` TEXT, `nameFirst` TEXT NOT NULL, `nameLast` TEXT NOT NULL, `orgId` TEXT NOT NULL, `orgName` TEXT NOT NULL, `pin` TEXT NOT NULL, `ssoState` TEXT, `tokenId` TEXT NOT NULL, `tokenRefresh` TEXT NOT NULL, `accountsUrl` TEXT NOT NULL, `apiUrl` TEXT NOT NULL, `dsrHubUrl` TEXT NOT NULL, `keycloakUrl` TEXT NOT NULL DEFAULT '', `opsHubUrl` TEXT NOT NULL, `webUrl` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // 22 columns are copied, now including ssoState and the URL column from version 13;
    // locationOnly is not selected, so its values are lost.
    connection.execSQL("INSERT INTO `_new_Pilot` (`id`,`avatarUrl`,`callSign`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`ssoState`,`tokenId`,`tokenRefresh`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`keycloakUrl`,`opsHubUrl`,`webUrl`) SELECT `id`,`avatarUrl`,`callSign`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`ssoState`,`tokenId`,`tokenRefresh`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`keycloakUrl`,`opsHubUrl`,`webUrl` FROM `Pilot`")
    connection.execSQL("DROP TABLE `Pilot`")
    connection.execSQL("ALTER TABLE `_new_Pilot` RENAME TO `Pilot`")
    // Re-created because dropping the old Pilot table removed its index.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Pilot_orgId` ON `Pilot` (`orgId`)")
    foreignKeyCheck(connection, "Pilot")
    callback.onPostMigrate(connection)
  }
}
