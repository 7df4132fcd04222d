/*
 * Creates ActiveLayer, DownloadedImageryLayer and CachedBasemap. None of them declares a foreign
 * key, so the order in which they are created does not matter.
 */
package com.selbenex.pilotcore.model.storage.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration8To9 : Migration(8, 9) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // ActiveLayer uses an AUTOINCREMENT integer id, so ids of deleted rows are not reused.
        // Opacity defaults to 1.0, and Migration10To11 later adds title and zIndex.
        db.execSQL(
            """
            CREATE TABLE `ActiveLayer`(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `layerId` TEXT NOT NULL,
                opacity REAL NOT NULL DEFAULT 1.0
            )
        """.trimIndent()
        )
        // Only id is required and every other column is nullable. Dates are stored as INTEGER, and
        // teamIds and extent are stored as TEXT.
        db.execSQL(
            """
            CREATE TABLE `DownloadedImageryLayer`(
                `id` TEXT PRIMARY KEY NOT NULL,
                `createDate` INTEGER,
                `createUserId` TEXT,
                `modifiedDate` INTEGER,
                `modifiedUserId` TEXT,
                `name` TEXT,
                `description` TEXT,
                `organizationId` TEXT,
                `teamIds` TEXT,
                `url` TEXT,
                `extent` TEXT,
                `parentLayerId` TEXT,
                `status` TEXT,
                `captureDate` INTEGER
            )
        """.trimIndent()
        )
        // mapDownloadDate is TEXT, unlike the INTEGER dates of DownloadedImageryLayer, and
        // isExpanded defaults to 0.
        db.execSQL(
            """
            CREATE TABLE `CachedBasemap`(
                `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                `name` TEXT NOT NULL,
                `url` TEXT NOT NULL,
                `basemapID` INTEGER NOT NULL,
                `mapDownloadDate` TEXT NOT NULL,
                `isExpanded` INTEGER NOT NULL DEFAULT 0
            )
        """.trimIndent()
        )
    }
}
