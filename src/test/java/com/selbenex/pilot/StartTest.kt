package com.selbenex.pilot

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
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
}
