package com.selbenex.pilotshell.ui.alert

import android.os.SystemClock
import android.provider.Settings
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/**
 * The device clock an hour ahead of the app's backend (the stand-in server on this machine answers its date-time
 * call): the registration screen shows the time desync dialog, which leads to the date settings.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// The view model reads the device clock that Robolectric keeps
@Config(sdk = [35], application = PilotApplication::class, instrumentedPackages = ["com.selbenex.pilotshell.ui.alert"])
class TimeDesyncErrorDialogTest {

    private val server = Screens.server().apply { listen(80) }

    @After
    fun stop() = server.stop()

    @Test
    fun aDeviceClockAnHourAheadShowsTheDialog() {
        SystemClock.setCurrentTimeMillis(Date().time + 3_600_000)
        val activity = StartApp.startPilot()
        Screens.settle { "Time desync error dialog title" in Screens.texts() }
        assertEquals("organization", StartApp.currentDestination(activity))
        Screens.click("Go To Settings")
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
    }
}
