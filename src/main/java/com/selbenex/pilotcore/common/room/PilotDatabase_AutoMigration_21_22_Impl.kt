/*
 * Adds the isManualMslCorrectionEnabled flag to Organization as a NOT NULL integer, with 0 for
 * every existing row.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_21_22_Impl : Migration {
  public constructor() : super(21, 22)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `Organization` ADD COLUMN `isManualMslCorrectionEnabled` INTEGER NOT NULL DEFAULT 0")
  }
}
