/*
 * Follows screen sharing from the video feed's request to a running projection, playing each
 * system step by hand on Robolectric's shadows. Creating a feed from the shell's Koin container
 * launches ScreenRecordingActivity, which asks for the capture intent. The test answers with a
 * granted projection binder, and MissionForegroundService is then started with the media
 * projection type. The test creates and starts that service, and the recording state must reach
 * Started. The callback records actions and prompts in one list, so a single assertion checks that
 * only the prompt came.
 */
package com.selbenex.pilotcore.model.sensor.screensharing

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.content.pm.ServiceInfo
import android.hardware.display.DisplayManager
import android.media.projection.IMediaProjection
import android.media.projection.IMediaProjectionCallback
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.background.MissionForegroundService
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingService
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingState
import com.selbenex.pilotcore.ui.screensharing.ScreenRecordingActivity
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingAction
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingCallback
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeedFactory
import com.selbenex.pilotshell.common.PilotShellComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The screen camera's video feed asks for the screen capture through ScreenRecordingActivity; the user's consent
 * starts the foreground service with the media projection type, which is what the projection needs; once the service
 * runs, the system's grant gives the app its media projection, which mirrors the screen onto the app's virtual display.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class ScreenSharingTest {

    @Test
    fun screenFeed_asksForCapture_andConsentStartsTheProjection() {
        StartApp.startPilot()
        val app = RuntimeEnvironment.getApplication()
        val prompts = mutableListOf<Any>()
        PilotShellComponent().getKoin().get<ScreenSharingVideoFeedFactory>().create(object : ScreenSharingCallback {
            override fun onAction(action: ScreenSharingAction) { prompts += action }
            override fun onPromptShown() { prompts += "prompt" }
        })
        StartApp.settle { false }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ScreenRecordingActivity::class.java.name, started.component!!.className)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<FragmentActivity>, started).setup().get()
        val ask = shadowOf(activity).nextStartedActivityForResult
        // Matching components against the system's own capture intent shows that the request went
        // to the screen capture consent screen.
        val captureIntent = app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent()
        assertEquals(captureIntent.component, ask.intent.component)

        // The system's consent dialog returns its projection grant with the result.
        val consent = Intent().putExtras(Bundle().apply { putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, SystemGrant()) })
        // The result is delivered for the same intent the activity asked with, as the consent
        // screen's answer would be.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, consent)
        StartApp.settle { false }
        // Other services may have started on the way, so the queue is drained until the mission
        // service appears; firstOrNull gives null if it never does.
        val service = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == MissionForegroundService::class.java.name }
        assertNotNull(service)
        // Masking with the media projection flag checks only that this type is among the requested
        // foreground types; a missing extra reads as 0 and fails.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
            service!!.getIntExtra("arg_fgs_types", 0) and ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        assertEquals(listOf<Any>("prompt"), prompts)

        // The system runs the foreground service; with it the granted projection starts and mirrors the screen.
        Robolectric.buildService(MissionForegroundService::class.java, service).create().startCommand(0, 1)
        // Starting the service is what lets the granted projection begin, so the wait for Started
        // comes only after it.
        StartApp.settle { ScreenRecordingService.screenRecordingState.value == ScreenRecordingState.Started }
        assertEquals(ScreenRecordingState.Started, ScreenRecordingService.screenRecordingState.value)
        // The screen is mirrored onto the app's virtual display.
        assertEquals(1, app.getSystemService(DisplayManager::class.java).displays.count { it.name == "DSIQ" })
    }

    /** The system's side of a granted screen capture (MediaProjectionManagerService's projection). */
    internal class SystemGrant : IMediaProjection.Stub() {
        /**
         * Callbacks from start and from registerCallback go into one list, so stop notifies each
         * of them.
         */
        private val callbacks = mutableListOf<IMediaProjectionCallback>()
        override fun start(callback: IMediaProjectionCallback) { callbacks += callback }
        override fun stop() = callbacks.forEach { it.onStop() }
        override fun canProjectAudio() = false
        override fun canProjectVideo() = true
        override fun canProjectSecureVideo() = false
        /**
         * The flags come back unchanged, so the virtual display keeps the flags the app asked for.
         */
        override fun applyVirtualDisplayFlags(flags: Int) = flags
        override fun registerCallback(callback: IMediaProjectionCallback) { callbacks += callback }
        override fun unregisterCallback(callback: IMediaProjectionCallback) { callbacks -= callback }
        override fun getLaunchCookie(): ActivityOptions.LaunchCookie? = null
        override fun getTaskId() = -1
        override fun setLaunchCookie(cookie: ActivityOptions.LaunchCookie?) {}
        override fun setTaskId(taskId: Int) {}
        override fun isValid() = true
        override fun notifyVirtualDisplayCreated(displayId: Int) {}
    }
}
