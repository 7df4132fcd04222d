package com.selbenex.evidencemedia.ui.select

import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotshell.ui.media.MediaViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Opening the media (the media dialog's action) swaps the main host to the evidence plugin's graph: its select screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class SelectScreenTest {

    @Test
    fun openMedia_showsTheEvidenceSelectScreen() {
        val activity = StartApp.startPilot()
        MediaViewModel().openMedia()
        StartApp.settle { StartApp.currentDestination(activity) == "select" }
        assertEquals("select", StartApp.currentDestination(activity))
    }
}
