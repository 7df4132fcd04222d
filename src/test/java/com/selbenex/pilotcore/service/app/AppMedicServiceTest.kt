/*
 * Starts AppMedicService with a restore state on Robolectric's main looper, then sends its
 * heartbeat broadcast once a second for three seconds. No activity may start during those
 * heartbeats. After two more seconds without a heartbeat, the service must have started an
 * activity of this package that carries the same restore state.
 */
package com.selbenex.pilotcore.service.app

import android.content.Intent
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The watchdog restarts the app with the latest restore state once heartbeats stop, and not while they come.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AppMedicServiceTest {

    @Test
    fun missedHeartbeatRestartsTheAppWithItsRestoreState() {
        val app = RuntimeEnvironment.getApplication()
        // The restore state is a JSON string that the restart must carry back unchanged.
        val start = Intent(app, AppMedicService::class.java)
            .putExtra(AppMedicService.KEY_MEDIC_RESTORE_STATE, "{\"mission\":1}")
        // Calls create and then startCommand, in the order the system would.
        Robolectric.buildService(AppMedicService::class.java, start).create().startCommand(0, 1)
        val looper = shadowOf(Looper.getMainLooper())

        repeat(3) {
            // Each beat first advances one second, then idles after the broadcast so that the
            // broadcast is delivered before the next second passes.
            looper.idleFor(Duration.ofSeconds(1))
            // setPackage limits the broadcast to this app.
            app.sendBroadcast(Intent(AppMedicReceiver.getHeartbeatAction(app)).setPackage(app.packageName))
            looper.idle()
        }
        assertNull(shadowOf(app).nextStartedActivity)

        // Two seconds pass with no heartbeat after the last one.
        looper.idleFor(Duration.ofSeconds(2))
        val restart = shadowOf(app).nextStartedActivity
        // The package may be set on the intent itself or only inside its component, so either one
        // is accepted.
        assertEquals(app.packageName, restart.`package` ?: restart.component?.packageName)
        assertEquals("{\"mission\":1}", restart.getStringExtra(AppMedicService.KEY_MEDIC_RESTORE_STATE))
    }
}
