/*
 * Creates a version-19 schema in an in-memory database, because a null name opens an unnamed
 * database. It fills the schema with two pilots, one saved mission joined to both pilots and one
 * Coa row, then runs Migration19to20 once before each test. The tests then query the migrated
 * tables directly. They check the join rows, a pilotId index, the foreign-key delete, the dropped
 * Coa table and the new null column. Each test gets a fresh database, because setUp runs before
 * every test and tearDown closes the database.
 */
package com.selbenex.pilotcore.model.storage.migration

import android.app.Application
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The 19 to 20 step: saved-mission joins survive the rebuild of their table and now follow their
 * pilot, the Coa table goes, and pilots gain lastFlightTypeId.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class Migration19to20Test {

    /**
     * Opened in setUp for every test and closed in tearDown, so the tests only ever see it after
     * the migration has run.
     */
    private lateinit var db: SupportSQLiteDatabase

    @Before
    fun setUp() {
        val configuration = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(19) {
                // Declares only the key columns the migration touches, and no foreign keys yet.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE `Pilot` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    db.execSQL("CREATE TABLE `SavedMission` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
                    // The composite key lets one mission be joined to both pilots, and the
                    // migration must carry both rows over.
                    db.execSQL("CREATE TABLE `PilotSavedMissionJoin` (`missionId` TEXT NOT NULL, `pilotId` TEXT NOT NULL, PRIMARY KEY(`missionId`, `pilotId`))")
                    db.execSQL("CREATE TABLE `Coa` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
                }

                // Never called, because the database is created fresh at version 19 and there is
                // nothing to upgrade.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
            })
            .build()
        // Opening the writable database is what runs onCreate.
        db = FrameworkSQLiteOpenHelperFactory().create(configuration).writableDatabase
        db.execSQL("INSERT INTO `Pilot` (`id`) VALUES ('p1'), ('p2')")
        db.execSQL("INSERT INTO `SavedMission` (`id`) VALUES ('m1')")
        // There is one row per pilot for the same mission, so the delete test can show that only
        // p1's row goes.
        db.execSQL("INSERT INTO `PilotSavedMissionJoin` (`missionId`, `pilotId`) VALUES ('m1', 'p1'), ('m1', 'p2')")
        // Coa holds a row, so its drop is checked against a table with content.
        db.execSQL("INSERT INTO `Coa` (`id`) VALUES ('c1')")

        // Called directly on the open handle, so the tests see only what this one step changes.
        Migration19to20().migrate(db)
    }

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun joinRowsSurviveAndFollowTheirPilot() {
        assertEquals(2L, count("SELECT COUNT(*) FROM `PilotSavedMissionJoin`"))
        // The index must exist under exactly this name in sqlite_master.
        assertEquals(1L, count("SELECT COUNT(*) FROM sqlite_master WHERE name = 'index_PilotSavedMissionJoin_pilotId'"))

        db.execSQL("PRAGMA foreign_keys = ON")
        db.execSQL("DELETE FROM `Pilot` WHERE `id` = 'p1'")

        assertEquals(1L, count("SELECT COUNT(*) FROM `PilotSavedMissionJoin` WHERE `pilotId` = 'p2'"))
        // The total drops from 2 to 1 while p2's row stays.
        assertEquals(1L, count("SELECT COUNT(*) FROM `PilotSavedMissionJoin`"))
    }

    @Test
    fun coaIsDroppedAndPilotsGainAnEmptyFlightType() {
        // Zero rows named Coa in sqlite_master means the table was dropped.
        assertEquals(0L, count("SELECT COUNT(*) FROM sqlite_master WHERE name = 'Coa'"))
        db.query("SELECT `lastFlightTypeId` FROM `Pilot` WHERE `id` = 'p2'").use { cursor ->
            assertTrue(cursor.moveToFirst())
            assertTrue(cursor.isNull(0))
            // Exactly one row comes back for p2.
            assertFalse(cursor.moveToNext())
        }
    }

    /**
     * Reads the first column of the first row, so it suits only single-value queries such as
     * COUNT(*), which always return one row.
     */
    private fun count(sql: String): Long = db.query(sql).use { cursor ->
        cursor.moveToFirst()
        cursor.getLong(0)
    }
}
