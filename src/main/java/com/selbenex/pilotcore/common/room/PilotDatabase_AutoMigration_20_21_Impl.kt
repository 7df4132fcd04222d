/*
 * Creates the DockAccount table keyed by id, with each row's orgId tied to an Organization id;
 * deleting an organization is declared to cascade to its dock accounts.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_20_21_Impl : Migration {
  public constructor() : super(20, 21)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `DockAccount` (`id` TEXT NOT NULL, `orgId` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`orgId`) REFERENCES `Organization`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
  }
}
