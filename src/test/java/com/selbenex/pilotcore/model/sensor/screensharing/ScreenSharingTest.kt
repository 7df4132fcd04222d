package com.selbenex.pilotcore.model.sensor.screensharing

import android.app.Activity
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.projection.MediaProjectionManager
import androidx.fragment.app.FragmentActivity
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotcore.service.background.MissionForegroundService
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
 * starts the foreground service with the media projection type, which is what the projection needs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class ScreenSharingTest {

    @Test
    fun screenFeed_asksForCapture_andConsentStartsTheProjectionService() {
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
        val captureIntent = app.getSystemService(MediaProjectionManager::class.java).createScreenCaptureIntent()
        assertEquals(captureIntent.component, ask.intent.component)

        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent())
        StartApp.settle { false }
        val service = generateSequence { shadowOf(app).nextStartedService }
            .firstOrNull { it.component?.className == MissionForegroundService::class.java.name }
        assertNotNull(service)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION,
            service!!.getIntExtra("arg_fgs_types", 0) and ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        assertEquals(listOf<Any>("prompt"), prompts)
    }
}
