/*
 * Takes MissionServiceManager from the core Koin container after the app has started and makes one
 * foreground request. The test then plays the system's part: it builds the requested service with
 * Robolectric and runs its start command. It then checks the action, the notification, the session
 * state and the stop on release. Services the start itself launched are drained first, so the next
 * started service seen is the one the request caused.
 */
package com.selbenex.pilotcore.manager.background

import android.app.Service
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.background.BackgroundUseCase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A foreground request starts the background mission service, which runs the requester's action and shows its notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class MissionServiceManagerTest {

    @Test
    @Suppress("UNCHECKED_CAST")
    fun foregroundRequestRunsTheMissionService() {
        StartApp.startPilot()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // count() only forces the sequence, taking queued services until nextStartedService
        // returns null.
        generateSequence { app.nextStartedService }.count() // the start's own services
        val manager = PilotCoreComponent.koinApplication.koin.get<MissionServiceManager>()
        manager.setMissionName("Harbour search")
        var acted = false

        val session = manager.requestForeground(BackgroundUseCase.SCREEN_SHARING) { acted = true }
        val start = app.nextStartedService
        assertEquals("com.selbenex.pilotcore.service.background.MissionForegroundService", start.component?.className)
        // Robolectric records a started service but does not run it, so the test creates it from
        // the recorded intent and delivers one start command; after that the requester's action
        // must have run.
        val service = Robolectric.buildService(Class.forName(start.component!!.className) as Class<Service>, start)
            .create().startCommand(0, 1).get()

        assertTrue(acted)
        assertNotNull(shadowOf(service).lastForegroundNotification)
        assertEquals(true, session.isActive.blockingFirst())
        // Releasing the session stops the service, so the next stopped service has the same
        // component as the one started.
        session.release()
        assertEquals(start.component, app.nextStoppedService.component)
    }
}
