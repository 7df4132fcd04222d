package com.selbenex.ixteto15system

import android.view.View
import com.ixteto.sdk.StandInAircraft
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * With the older SDK's stand-in aircraft on, the EVO II's camera through the Ixteto 1.5 plugin: its sensor settings
 * show, another photo format picked there is kept by the camera, and the main screen's shoot button takes a photo and,
 * after the mode switch, a video. (Its own class: the plugin's drone scope outlives a test's app, so one class connects once.)
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class Ixteto15CameraTest {

    @Test
    fun cameraSettingChangeKept_photoAndVideoRecorded() {
        System.setProperty(StandInAircraft.PROPERTY, "1.5")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        var state: SystemState? = null
        PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
        await { state is SystemState.Connected }
        val cameraManager = (state as SystemState.Connected).system.aircraft.cameraManager
        await { cameraManager.components.isNotEmpty() }
        val camera = cameraManager.components.first() as Ixteto15Camera
        var node: ParentSettingNode? = null
        cameraManager.getControl(camera.index).blockingFirst().sensorSettingNode.subscribe { node = it }
        await { node?.getNested("photo_format") != null }
        val option = node!!.getNested("photo_format")!!.children.first { !it.isSelected } as OptionSettingNode
        option.apply()
        await { node!!.getNested("photo_format")!!.children.first { it.id == option.id }.isSelected }
        assertEquals(camera.supportedPhotoFormats.blockingGet()[option.id.substringAfterLast('_').toInt()], camera.photoFormat.blockingGet())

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
    }
}
