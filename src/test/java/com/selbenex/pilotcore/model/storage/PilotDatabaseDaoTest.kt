/*
 * Builds an in-memory PilotDatabase with working encryption, seeds two organizations before each
 * test, and exercises the flight plan and checklist DAOs against them. Each test writes rows tied
 * to org1, reads them back per organization and by id, then removes them. The flight plan test
 * also checks that org2's row survives. DAO calls are blocked on directly because main-thread
 * queries are allowed.
 */
package com.selbenex.pilotcore.model.storage

import android.app.Application
import androidx.room.Room
import com.encryptioncompat.EncryptionCompat
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotkit.common.room.DateConverter
import com.selbenex.pilotkit.common.room.DeviceTypeConverter
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.common.room.EncryptedStringConverter
import com.selbenex.pilotkit.common.room.SsoStateConverter
import com.selbenex.pilotkit.common.room.StringListConverter
import com.selbenex.pilotkit.common.room.UseCaseModeConverter
import com.selbenex.pilotkit.model.checklist.Checklist
import com.selbenex.pilotkit.model.storage.Organization
import com.selbenex.pilotkit.model.storage.SavedFlightPlan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Date

/**
 * Saved flight plans and cached checklists in PilotDatabase, built with the converters buildDatabase gives it:
 * save, list per organization, load, and clear.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PilotDatabaseDaoTest {

    private lateinit var db: PilotDatabase

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        val encryption = EncryptionCompat(context, IntRange(1, 35))
        // An in-memory database starts empty for each test and is gone after close;
        // allowMainThreadQueries lets the test block on DAO calls on its own thread.
        db = Room.inMemoryDatabaseBuilder(context, PilotDatabase::class.java)
            .allowMainThreadQueries()
            .addTypeConverter(DateConverter())
            .addTypeConverter(DeviceTypeConverter())
            .addTypeConverter(EncryptedStringConverter(encryption))
            .addTypeConverter(SsoStateConverter(encryption))
            .addTypeConverter(StringListConverter())
            .addTypeConverter(UseCaseModeConverter())
            .build()
        // Two organizations are seeded so each per-organization query has a second one whose rows
        // it must leave out.
        db.organizationDao.insertOrganizations(listOf("org1", "org2").map { id ->
            Organization(id, "d", EncryptedString("Device"), "i", false, EncryptedString("t"), true, false, false, false, false, false, false, false)
        }).blockingAwait()
    }

    @After
    fun tearDown() {
        db.close()
    }

    @Test
    fun savedPlanIsListedForItsOrganizationLoadedAndRemoved() {
        val dao = db.flightPlanDao
        // Positional arguments: the only true flag for p1 is the fifth, which is the isCloudSaved
        // checked below.
        val plan = SavedFlightPlan("p1", Date(1000), "Ann", false, true, "Survey", "org1", EncryptedString("{\"name\":\"Survey\"}"))
        val other = SavedFlightPlan("p2", Date(2000), "Bob", false, false, "Orbit", "org2", EncryptedString("{}"))
        dao.addSavedFlightPlan(plan).blockingAwait()
        // The second plan goes through the list overload, so both insert paths are used.
        dao.addSavedFlightPlan(listOf(other)).blockingAwait()

        // Listing by org1 must return p1 only, leaving out org2's p2.
        val listed = dao.getSavedFlightPlans("org1").blockingGet()
        assertEquals(listOf("p1"), listed.map { it.id })
        assertEquals("Survey", listed[0].name)
        assertTrue(listed[0].isCloudSaved)
        // Loading by id must return a plan equal to the one saved, its encrypted JSON included.
        assertEquals(plan, dao.getSavedFlightPlan("p1").blockingGet())

        dao.removeSavedFlightPlan("p1").blockingAwait()
        assertTrue(dao.getSavedFlightPlans("org1").blockingGet().isEmpty())
        // Removing p1 leaves org2's plan still listed.
        assertEquals(1, dao.getSavedFlightPlans("org2").blockingGet().size)
    }

    @Test
    fun checklistsAreCachedPerOrganizationWithTheirItems() {
        // fromJson splits the JSON form into the checklist row and its item rows, tying them to
        // org1.
        val (checklist, items) = Checklist.fromJson(
            Checklist.Json2("c1", "Preflight", listOf(Checklist.Json2.Item("i1", "Props", null, 1))), "org1"
        )
        db.checklistDao.addChecklists(listOf(checklist)).blockingAwait()
        db.checklistItemDao.addChecklistItems(items).blockingAwait()

        assertEquals(listOf(checklist), db.checklistDao.getChecklists("org1").blockingGet())
        assertTrue(db.checklistDao.getChecklists("org2").blockingGet().isEmpty())
        // Items are read by checklist id and must come back as the same list, in the same order,
        // as written.
        assertEquals(items, db.checklistItemDao.getChecklistItems("c1").blockingGet())

        db.checklistDao.removeChecklist(listOf(checklist)).blockingAwait()
        assertTrue(db.checklistDao.getChecklists("org1").blockingGet().isEmpty())
    }
}
