/*
 * Starts the app through FromTheStart for an organization with screen sharing on, picks the screen
 * share entry and joins a mission. It checks that a capture request went out at once, then
 * switches the pill bar's screen tile and takes the new request. Robolectric only queues started
 * activities and services, so the test pops them from the application's queues and runs them by
 * hand. The test builds ScreenRecordingActivity from the request and returns a consent result
 * holding a test binder. It then creates and starts the MissionForegroundService that follows.
 * Last, it waits for the shared screenRecordingState to reach Started.
 */
package com.selbenex.screensharesystem.ui

import android.app.Activity
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import android.view.View
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotcore.model.sensor.screensharing.ScreenSharingTest
import com.selbenex.pilotcore.service.background.MissionForegroundService
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingService
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingState
import com.selbenex.pilotcore.ui.screensharing.ScreenRecordingActivity
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ui.mission.FromTheStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * For an organization with screen sharing on, the mission screen's screen share entry joins a mission as a screen
 * sharer: the screen camera asks for the capture at once, and the pill bar's screen tile, turned off and on, asks
 * again; the user's consent starts the screen recording.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = PilotApplication::class)
class ScreenSharePillbarTest : FromTheStart() {

    @Test
    fun theScreenTileAsksForTheCapture_andConsentStartsTheRecording() {
        val app = RuntimeEnvironment.getApplication()
        // Pops started activities until one targets ScreenRecordingActivity, or returns null when
        // the queue runs out. Each call uses up entries, so a later call finds only newer
        // requests.
        fun asked() = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == ScreenRecordingActivity::class.java.name }
        val activity = start("rescue", screenSharing = true)
        // The screen share entry must be enabled for this organization before it can be picked.
        assertTrue(activity.find<View>(R.id.screenshareLayout).isEnabled)
        activity.click(R.id.screenshareLayout)
        activity.click(R.id.joinButton)
        // The screen tile's label shows once the join has landed on the main screen.
        await(60) { "DISPLAY MODE SCREEN" in StartApp.texts(activity.window.decorView) }
        assertEquals("main", StartApp.currentDestination(activity))
        // The screen camera asked for the capture right on joining; this call also uses up that
        // request.
        assertTrue(asked() != null)

        // The tile is switched off here, and per this test it asks for the capture again, so the
        // asked() call below finds this newer request.
        activity.tap("DISPLAY MODE SCREEN")
        activity.tap("COMMON OFF")
        // Builds the recording activity from that request intent and runs it through setup.
        val recording = Robolectric.buildActivity(ScreenRecordingActivity::class.java, asked()!!).setup().get()
        // The activity's own request for consent; its result is delivered below.
        val ask = shadowOf(recording).nextStartedActivityForResult
        // The consent result carries a test binder under EXTRA_MEDIA_PROJECTION, the extra where a
        // system grant puts its binder.
        val consent = Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, ScreenSharingTest.SystemGrant()) })
        shadowOf(recording).receiveResult(ask.intent, Activity.RESULT_OK, consent)
        StartApp.settle { false }
        // first throws unless the consent led to a start of MissionForegroundService.
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.component?.className == MissionForegroundService::class.java.name }
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(MissionForegroundService::class.java, service).create().startCommand(0, 1)
        await(60) { ScreenRecordingService.screenRecordingState.value == ScreenRecordingState.Started }
        assertEquals(ScreenRecordingState.Started, ScreenRecordingService.screenRecordingState.value)
        // The screen tile still shows after the recording has started.
        assertTrue("DISPLAY MODE SCREEN" in StartApp.texts(activity.window.decorView))
    }
}
