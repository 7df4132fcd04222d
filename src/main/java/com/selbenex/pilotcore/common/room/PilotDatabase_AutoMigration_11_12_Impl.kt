/*
 * Rebuilds the Pilot table for version 12: it creates a replacement table with the version 12
 * columns and constraints, copies all 24 columns across, drops the old table, renames the copy
 * into place and restores its orgId index. The foreign key check and the spec's post-migrate hook
 * run only after the swap, so both see the final schema.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.selbenex.pilotcore.model.storage.migration.Migration11To12

internal class PilotDatabase_AutoMigration_11_12_Impl : Migration {
  /**
   * Spec object named by the matching AutoMigration entry; its onPostMigrate is the last step of
   * migrate.
   */
  private val callback: AutoMigrationSpec

  public constructor() : super(11, 12) {
    callback = Migration11To12()
  }

  public override fun migrate(connection: SQLiteConnection) {
    // SQLite's ALTER TABLE cannot change constraints or column definitions in place, so the new
    // shape is built as a separate table first.
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_Pilot` (`id` TEXT NOT NULL, `avatarUrl` TEXT, `callSign` TEXT NOT NULL, `color` TEXT, `email` TEXT NOT NULL, `expiresAt` INTEGER, `lastDeviceType` TEXT, `lastMissionId` TEXT, `lastCoaId` TEXT, `locationOnly` INTEGER NOT NULL, `mode` TEXT NOT NULL, `nameFirst` TEXT NOT NULL, `nameLast` TEXT NOT NULL, `orgId` TEXT NOT NULL, `orgName` TEXT NOT NULL, `pin` TEXT NOT NULL, `tokenId` TEXT NOT NULL, `tokenRefresh` TEXT NOT NULL, `loginId` TEXT, `accountsUrl` TEXT NOT NULL, `apiUrl` TEXT NOT NULL, `dsrHubUrl` TEXT NOT NULL, `opsHubUrl` TEXT NOT NULL, `webUrl` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    connection.execSQL("INSERT INTO `_new_Pilot` (`id`,`avatarUrl`,`callSign`,`color`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`locationOnly`,`mode`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`tokenId`,`tokenRefresh`,`loginId`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`opsHubUrl`,`webUrl`) SELECT `id`,`avatarUrl`,`callSign`,`color`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`locationOnly`,`mode`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`tokenId`,`tokenRefresh`,`loginId`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`opsHubUrl`,`webUrl` FROM `Pilot`")
    connection.execSQL("DROP TABLE `Pilot`")
    connection.execSQL("ALTER TABLE `_new_Pilot` RENAME TO `Pilot`")
    // Dropping the old table also dropped its index.
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Pilot_orgId` ON `Pilot` (`orgId`)")
    // Stops the migration if any Pilot row's orgId has no matching Organization id.
    foreignKeyCheck(connection, "Pilot")
    callback.onPostMigrate(connection)
  }
}
