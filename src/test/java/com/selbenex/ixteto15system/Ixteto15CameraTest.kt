package com.selbenex.ixteto15system

import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.ixteto15system.model.sensor.camera.type.Ixteto15Camera
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilotkit.model.setting.type.OptionSettingNode
import com.selbenex.pilotkit.model.setting.type.ParentSettingNode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * With the older SDK's stand-in aircraft on, the EVO II's camera through the Ixteto 1.5 plugin: its sensor settings
 * show, another photo format picked there is kept by the camera, and a photo and a video are taken. (Its own class: the
 * plugin's drone scope outlives a test's app, so one class connects once.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto15CameraTest {

    @Test
    fun cameraSettingChangeKept_photoAndVideoRecorded() {
        val cameraManager = Ixteto15PartsTest.connect().cameraManager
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
        camera.isShootingPhoto.subscribe { if (it) shot = true }
        camera.isRecordingVideo.subscribe { recordTime = it }
        camera.takePhoto().test().also { await { shot } }.assertComplete()
        camera.recordVideo().test().also { await { (recordTime ?: -1) >= 0 } }.assertComplete()
        camera.stopVideo().test().also { await { recordTime == -1 } }.assertComplete()
        assertTrue(shot)
        assertEquals(-1, recordTime)
    }
}
