package com.selbenex.ixteto20system

import android.view.View
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.ixteto20system.R as SystemR
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * Through the Ixteto 2.0 plugin on the stand-in aircraft: the camera's storage set to internal reads back, the main
 * screen's shoot button takes a photo and, after the mode switch, a video onto it, the gimbal turns to its next preset,
 * and the media manager lists what was taken.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class, qualifiers = "w1024dp-h600dp-land-mdpi")
class Ixteto20CameraTest {

    @Test
    fun standInAircraft_cameraGimbalAndAlbum() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val activity = MainScreenTest.signInToMain()
        var state: SystemState? = null
        PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
        await { state is SystemState.Connected }
        val aircraft = (state as SystemState.Connected).system.aircraft

        val camera = aircraft.cameraManager.components.first() as Ixteto20Camera
        var location: StorageLocation? = null
        camera.setStorageLocation(StorageLocation.Internal).test().also { await { it.await(0, TimeUnit.SECONDS) } }.assertComplete()
        camera.storageLocation.subscribe { location = it }
        await { location == StorageLocation.Internal }
        assertEquals(StorageLocation.Internal, location)

        var shooting: Boolean? = null
        var recordTime: Int? = null
        camera.isShootingPhoto.subscribe { shooting = it }
        camera.isRecordingVideo.subscribe { recordTime = it }
        val button = { id: Int -> activity.findViewById<View>(id) }
        await { button(R.id.shootButton) != null && shooting == false }
        StartApp.touch(button(R.id.shootButton)).also { await { shooting == true } }
        await { shooting == false && button(R.id.modeButton).isEnabled }
        StartApp.touch(button(R.id.modeButton)).also { await { camera.cameraMode.blockingFirst() == CameraMode.RecordVideo } }
        StartApp.touch(button(R.id.shootButton)).also { await { recordTime!! >= 0 } }
        StartApp.touch(button(R.id.shootButton)).also { await { recordTime == -1 } }
        assertEquals(-1, recordTime)

        val gimbal = aircraft.gimbalManager.components.first() as PresetGimbal
        var pitch: Float? = null
        gimbal.attitude.subscribe { pitch = it.pitch }
        await { pitch != null }
        gimbal.cyclePreset().test().also { await { pitch == -45f } }.assertComplete()
        assertEquals(-45f, pitch)

        var items: Collection<MediaItem> = emptyList()
        val media = aircraft.cameraManager.getControl(camera.index).blockingFirst().openMedia().blockingFirst().value!!
        media.mediaItems.subscribe { items = it }
        media.refreshItems().test().also { await { items.size == 2 } }.assertComplete()
        assertEquals(listOf(StorageLocation.Internal, StorageLocation.Internal), items.map { it.location })

        // The camera's pill bar, tapped where it shows, each tap let finish: the mode toggle opens the mode list
        // (thermal, zoom), the zoom button the zoom group (in, out, reset); tapped again, each closes.
        val pill = { id: Int -> (button(SystemR.id.modeToggle).parent as View).findViewById<View>(id) }
        val tap = { id: Int -> StartApp.touch(pill(id)); await { !pill(id).isPressed } }
        tap(SystemR.id.modeToggle).also { await { pill(SystemR.id.thermalToggle).width > 0 } }
        listOf(SystemR.id.thermalToggle, SystemR.id.zoomToggle, SystemR.id.zoomButton).forEach(tap)
        await { pill(SystemR.id.zoomInButton).width > 0 }
        listOf(SystemR.id.zoomInButton, SystemR.id.zoomOutButton, SystemR.id.zoomResetButton, SystemR.id.zoomButton, SystemR.id.modeToggle).forEach(tap)
        assertEquals(listOf(false, false), listOf(SystemR.id.zoomToggle, SystemR.id.zoomInButton).map { pill(it).isShown })
    }
}
