/*
 * Starts the pilot app and takes the first service it started, which must be AppMedicService. The
 * test then runs that service through run and removes its task. Removing the task must start
 * AppShutdownService. Running that second service must record a kill of the current process.
 */
package com.selbenex.pilotcore.service.app

import android.app.Service
import android.content.Intent
import android.os.Process
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowProcess

/** The start runs the medic; when the user removes the task, the medic has the shutdown service end the process. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class AppShutdownServiceTest {

    /** Runs the service that [intent] starts, as the system would. */
    @Suppress("UNCHECKED_CAST")
    private fun run(intent: Intent): Service =
        Robolectric.buildService(Class.forName(intent.component!!.className) as Class<Service>, intent).create().startCommand(0, 1).get()

    @Test
    fun removedTaskShutsTheAppDown() {
        StartApp.startPilot()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // nextStartedService removes the oldest recorded start, so the medic has to be the first
        // service the start launched.
        val medicStart = app.nextStartedService
        assertEquals("com.selbenex.pilotcore.service.app.AppMedicService", medicStart.component?.className)

        // The task is removed with no intent, and the medic must still start the shutdown service.
        run(medicStart).onTaskRemoved(null)
        val shutdownStart = app.nextStartedService
        assertEquals("com.selbenex.pilotcore.service.app.AppShutdownService", shutdownStart.component?.className)

        // Clears any kills recorded earlier, so the check below sees only this service's kill.
        ShadowProcess.clearKilledProcesses()
        run(shutdownStart)
        // Under Robolectric the kill is only recorded, and the test process keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
    }
}
