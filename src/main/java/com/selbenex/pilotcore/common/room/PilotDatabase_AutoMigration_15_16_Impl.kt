/*
 * Creates the SpeakerAudio table keyed by id; text and path may hold null but default to '' when
 * an insert omits them, and an existing table of that name is left untouched.
 */
package com.selbenex.pilotcore.common.room

import androidx.room.migration.Migration
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

internal class PilotDatabase_AutoMigration_15_16_Impl : Migration {
  public constructor() : super(15, 16)

  public override fun migrate(connection: SQLiteConnection) {
    connection.execSQL("CREATE TABLE IF NOT EXISTS `SpeakerAudio` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `text` TEXT DEFAULT '', `path` TEXT DEFAULT '', PRIMARY KEY(`id`))")
  }
}
