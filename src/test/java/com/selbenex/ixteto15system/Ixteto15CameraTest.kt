package com.selbenex.ixteto15system

import android.view.View
import android.widget.Button
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.ixteto.sdk.StandInAircraft
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/**
 * With the older SDK's stand-in aircraft on, the EVO II's camera through the Ixteto 1.5 plugin: on the main screen the
 * pilot opens its settings and taps another image format, which the camera keeps, and its shoot button takes a photo and,
 * after the mode switch, a video; the pill bar's zoom button steps the zoom from 1x through the camera's steps, and back
 * in photo mode another aspect ratio is picked and kept.
 * (Its own class: the plugin's drone scope outlives a test's app, so one class connects once.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class, qualifiers = "w1280dp-h800dp-land-mdpi")
class Ixteto15CameraTest {

    @Test
    fun cameraSettingChangeKept_photoAndVideoRecorded() {
        System.setProperty(StandInAircraft.PROPERTY, "1.5")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        // The camera's controls show under its feed: its settings toggle opens the list, whose image format row
        // opens the formats; the pilot taps one that is not chosen. (While the feed's sources settle, each new one
        // closes the settings: the pilot opens them again.)
        await { activity.findViewById<View>(R.id.settingToggle)?.run { isShown && width > 0 } == true }
        var state: SystemState? = null
        PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
        val camera = (state as SystemState.Connected).system.aircraft.cameraManager.components.first() as Ixteto15Camera
        val list = activity.findViewById<RecyclerView>(R.id.settingList)
        /** Opens the settings' row [label] (once the list has settled) and taps an option that is not chosen: its index. */
        fun pick(label: String): Int {
            val row = { list.children.firstOrNull { list.isShown && list.itemAnimator?.isRunning != true && label in StartApp.texts(it) } }
            val opened = System.currentTimeMillis() + 60_000
            while (row() == null && System.currentTimeMillis() < opened) {
                if (!list.isShown) StartApp.touch(activity.findViewById(R.id.settingToggle))
                StartApp.settle { row() != null }
            }
            StartApp.touch(row()!!)
            await { list.children.any { it is Button && !it.isSelected } }
            val option = list.children.first { it is Button && !it.isSelected }
            return list.getChildAdapterPosition(option).also { StartApp.touch(option) }
        }
        val index = pick("Image format")
        await { camera.photoFormat.blockingGet() == camera.supportedPhotoFormats.blockingGet()[index] }
        assertEquals(camera.supportedPhotoFormats.blockingGet()[index], camera.photoFormat.blockingGet())

        var shot = false
        var recordTime: Int? = null
        var shooting: Boolean? = null
        camera.isShootingPhoto.subscribe { shooting = it; if (it) shot = true }
        camera.isRecordingVideo.subscribe { recordTime = it }
        val button = { id: Int -> activity.findViewById<View>(id) }
        await { button(R.id.shootButton) != null && shooting == false }
        StartApp.touch(button(R.id.shootButton)).also { await { shot } }
        await { shooting == false && button(R.id.modeButton).isEnabled }
        StartApp.touch(button(R.id.modeButton)).also { await { camera.cameraMode.blockingFirst() == CameraMode.RecordVideo } }
        StartApp.touch(button(R.id.shootButton)).also { await { (recordTime ?: -1) >= 0 } }
        StartApp.touch(button(R.id.shootButton)).also { await { recordTime == -1 } }
        assertTrue(shot)
        assertEquals(-1, recordTime)
        // The video pane has the primary pane's size.
        val pane = button(com.selbenex.pilotshell.R.id.primaryContainer)
        assertEquals(pane.width to pane.height, button(com.selbenex.pilotshell.R.id.scaledLayout).run { width to height })

        // The pill bar's zoom button reads 1x; each tap steps the camera's zoom to its next step (2x, 4x, 8x, then 1x).
        val zoom = { (button(R.id.zoomButton) as Button).text.toString() }
        await { zoom() == activity.getString(R.string.zoom_times, "1") }
        for (factor in listOf(2, 4, 8, 1)) {
            StartApp.touch(button(R.id.zoomButton))
            await { zoom() == activity.getString(R.string.zoom_times, "$factor") }
            assertEquals(activity.getString(R.string.zoom_times, "$factor"), zoom())
            assertEquals(factor * 100, camera.zoomScale.blockingGet())
        }
        // Back in photo mode, the pilot picks another aspect ratio, which the camera keeps.
        StartApp.touch(button(R.id.modeButton)).also { await { camera.cameraMode.blockingFirst() != CameraMode.RecordVideo } }
        val ratio = camera.supportedPhotoAspectRatios.blockingGet()[pick("Aspect ratio")]
        await { camera.photoAspectRatio.blockingFirst() == ratio }
        assertEquals(ratio, camera.photoAspectRatio.blockingFirst())
    }
}
