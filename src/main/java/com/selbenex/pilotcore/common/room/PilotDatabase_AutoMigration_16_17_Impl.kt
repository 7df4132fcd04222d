/*
 * Adds a NOT NULL visible flag to ActiveLayer with default 1, so every existing layer row gets 1.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_16_17_Impl : Migration {
  public constructor() : super(16, 17)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `ActiveLayer` ADD COLUMN `visible` INTEGER NOT NULL DEFAULT 1")
  }
}
