/*
 * Adds a nullable lastCoaId text column to Pilot, which is null for every pilot stored before
 * version 7.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_6_7_Impl : Migration {
  public constructor() : super(6, 7)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("ALTER TABLE `Pilot` ADD COLUMN `lastCoaId` TEXT DEFAULT NULL")
  }
}
