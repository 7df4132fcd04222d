/*
 * Adds a NOT NULL integer flag to Organization with default 0, which every existing organization
 * row receives.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_17_18_Impl : Migration {
  public constructor() : super(17, 18)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `Organization` ADD COLUMN `removeAxonBranding` INTEGER NOT NULL DEFAULT 0")
  }
}
