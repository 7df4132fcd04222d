/*
 * Moves the schema from 12 to 13: two integer flags default to 0 on every Organization row, and
 * Pilot gains ssoState and a URL column while losing color, mode and loginId. Pilot is rebuilt
 * through a new table, a column-by-column copy, a drop and a rename, then its orgId index, a
 * foreign key check and the spec's post-migrate hook follow.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.foreignKeyCheck
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.selbenex.pilotcore.model.storage.migration.Migration12to13

internal class PilotDatabase_AutoMigration_12_13_Impl : Migration {
  private val callback: AutoMigrationSpec

  public constructor() : super(12, 13) {
    callback = Migration12to13()
  }

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `Organization` ADD COLUMN `isScreenSharingEnabled` INTEGER NOT NULL DEFAULT 0")
    connection.execSQL("ALTER TABLE `Organization` ADD COLUMN `canDeskFly` INTEGER NOT NULL DEFAULT 0")
    // These two columns are added to the old table but are not in the copy below, so the rebuilt
    // table fills them from its own defaults: ssoState is null and the URL is ''.
    connection.execSQL("ALTER TABLE `Pilot` ADD COLUMN `ssoState` TEXT DEFAULT NULL")
    connection.execSQL("ALTER TABLE `Pilot` ADD COLUMN `keycloakUrl` TEXT NOT NULL DEFAULT ''")
    connection.execSQL("CREATE TABLE IF NOT EXISTS `_new_Pilot` (`id` TEXT NOT NULL, `avatarUrl` TEXT, `callSign` TEXT NOT NULL, `email` TEXT NOT NULL, `expiresAt` INTEGER, `lastDeviceType` TEXT, `lastMissionId` TEXT, `lastCoaId` TEXT, `locationOnly` INTEGER NOT NULL, `nameFirst` TEXT NOT NULL, `nameLast` TEXT NOT NULL, `orgId` TEXT NOT NULL, `orgName` TEXT NOT NULL, `pin` TEXT NOT NULL, `ssoState` TEXT, `tokenId` TEXT NOT NULL, `tokenRefresh` TEXT NOT NULL, `accountsUrl` TEXT NOT NULL, `apiUrl` TEXT NOT NULL, `dsrHubUrl` TEXT NOT NULL, `keycloakUrl` TEXT NOT NULL DEFAULT '', `opsHubUrl` TEXT NOT NULL, `webUrl` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
    // Only the 21 columns both tables share are copied; for example, a row's color and mode values
    // are gone after the swap.
    connection.execSQL("INSERT INTO `_new_Pilot` (`id`,`avatarUrl`,`callSign`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`locationOnly`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`tokenId`,`tokenRefresh`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`opsHubUrl`,`webUrl`) SELECT `id`,`avatarUrl`,`callSign`,`email`,`expiresAt`,`lastDeviceType`,`lastMissionId`,`lastCoaId`,`locationOnly`,`nameFirst`,`nameLast`,`orgId`,`orgName`,`pin`,`tokenId`,`tokenRefresh`,`accountsUrl`,`apiUrl`,`dsrHubUrl`,`opsHubUrl`,`webUrl` FROM `Pilot`")
    connection.execSQL("DROP TABLE `Pilot`")
    connection.execSQL("ALTER TABLE `_new_Pilot` RENAME TO `Pilot`")
    connection.execSQL("CREATE INDEX IF NOT EXISTS `index_Pilot_orgId` ON `Pilot` (`orgId`)")
    foreignKeyCheck(connection, "Pilot")
    callback.onPostMigrate(connection)
  }
}
