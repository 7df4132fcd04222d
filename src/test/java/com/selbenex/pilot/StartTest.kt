/*
 * Starts the app through StartApp and checks the activity it returns in two ways. First, that
 * Robolectric built PilotApplication and the first destination is organization registration.
 * Second, that a back key press sent to the activity reaches a callback registered on its back
 * dispatcher.
 */
package com.selbenex.pilot

import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

/** The app starts from the manifest and, on a fresh install, the landing screen leads to registration. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class StartTest {

    @Test
    fun freshInstallStartsAtRegistration() {
        val activity = StartApp.startPilot()

        assertSame(PilotApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        assertEquals("organization", StartApp.currentDestination(activity))
    }

    @Test
    fun theBackKeyReachesBackHandling() {
        val activity = StartApp.startPilot()
        var back = false
        activity.onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { back = true }
        })

        // The down event is sent before the up, because the activity tracks a back key from its
        // press and runs its back handling, and so the dispatcher's callbacks, on the release that
        // follows.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))

        assertTrue(back)
    }
}
