package com.selbenex.ixteto20system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalIsothermBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.IsothermEnum
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.ixteto20system.model.sensor.camera.type.ZoomCamera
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
import com.selbenex.pilotkit.ui.SliderView
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import com.selbenex.ixteto20system.R as IxR
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

/**
 * Through the Ixteto 2.0 plugin on the stand-in aircraft: the camera's storage set to internal reads back, the main
 * screen's shoot button takes a photo and, after the mode switch, a video onto it, the gimbal turns to its next preset,
 * and the media manager lists what was taken; on the Max 4T pill bar, thermal mode shows its tools and zoom mode comes
 * back, tracking turns on and off, and zoom in, out and reset change the camera's zoom factor and its text; in thermal
 * mode the overlay's isotherm switch, plus and minus, range zoom, preset toggle and fire and person presets change what
 * the camera keeps and what the screen shows. Each view is tapped where it shows.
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

        // The video pane has the primary pane's size, and the camera's overlay (its tap view) covers the video in it.
        val pane = button(com.selbenex.pilotshell.R.id.primaryContainer)
        assertEquals(pane.width to pane.height, button(com.selbenex.pilotshell.R.id.scaledLayout).run { width to height })
        val video = button(com.selbenex.pilotshell.R.id.overlayContainer)
        assertEquals(video.width to video.height, button(IxR.id.tapView).run { width to height })

        // The Max 4T pill bar: the mode list opens, and thermal shows its tools. Each tap waits for its view's layout
        // and is let finish: the app takes one click a frame.
        val sure = { done: () -> Boolean -> await(done = done); assertTrue(done()) }
        val bar = generateSequence(button(IxR.id.thermalToggle)) { it.parent as? View }.first { it.findViewById<View>(IxR.id.zoomInButton) != null }
        val pill = { id: Int -> bar.findViewById<View>(id) }
        val finish = { view: View -> await { view.width > 0 }; StartApp.touch(view); await { !view.isPressed } }
        val tap = { id: Int -> finish(pill(id)) }
        val tools = { listOf(IxR.id.areaToggle, IxR.id.spotToggle, IxR.id.ffcButton, IxR.id.isothermToggle).map { pill(it).isShown }.distinct() }
        val overlay = { id: Int -> video.findViewById<View>(id) }
        val zoomOverlay = overlay(IxR.id.sliderView) // a new mode shows a new overlay
        tap(IxR.id.modeToggle).also { tap(IxR.id.thermalToggle) }
        sure { pill(IxR.id.thermalToggle).isSelected && !pill(IxR.id.zoomToggle).isSelected && tools() == listOf(true) }

        // The overlay's isotherm tools: what the camera keeps, what the screen shows.
        val kept = { var bean: ThermalIsothermBean? = null; DeviceManager.getFirstDroneDevice()!!.get(CameraKey.keyThermalIsotherm).subscribe { it -> bean = it }; await { bean != null }; bean!! }
        val slider = { overlay(IxR.id.sliderView) as SliderView }
        val touch = { id: Int -> finish(overlay(id)) }
        sure { slider() !== zoomOverlay && slider().values == listOf(26, 38) }
        tap(IxR.id.isothermToggle).also { sure { overlay(IxR.id.isothermLayout).isShown } }
        touch(IxR.id.isothermSwitch).also { sure { kept() == ThermalIsothermBean(IsothermEnum.CUSTOMIZE, 380, 260) } }
        // Plus and minus step the thumb last touched: the lower one (its place is known once the slider is drawn).
        slider().run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))); StartApp.touch(this, (width - 16f) * 26 / 550 + 8f) }
        touch(IxR.id.plusButton).also { sure { kept().coldThred == 270 && slider().values == listOf(27, 38) } }
        touch(IxR.id.minusButton).also { sure { kept().coldThred == 260 && slider().values == listOf(26, 38) } }
        touch(IxR.id.zoomInButton).also { sure { slider().range == 21..43 } }
        touch(IxR.id.zoomOutButton).also { sure { slider().range == 0..550 } }
        touch(IxR.id.presetToggle).also { sure { overlay(IxR.id.fireButton).isShown && overlay(IxR.id.presetToggle).isSelected } }
        await(1) { false } // as a user pauses: the SDK turns away a key's second set too soon after the first
        touch(IxR.id.fireButton).also { sure { kept().mode == IsothermEnum.FIRE && overlay(IxR.id.fireButton).isSelected } }
        touch(IxR.id.personButton).also { sure { kept().mode == IsothermEnum.PEOPLE && overlay(IxR.id.personButton).isSelected } }
        touch(IxR.id.isothermSwitch).also { sure { kept().mode == IsothermEnum.CLOSE && !(overlay(IxR.id.isothermSwitch) as CompoundButton).isChecked } }

        // Back to zoom mode (the isotherm overlay closed the mode list), tracking on and off, and zoom in, out and reset following the camera.
        tap(IxR.id.modeToggle).also { tap(IxR.id.zoomToggle) }
        sure { pill(IxR.id.zoomToggle).isSelected && !pill(IxR.id.thermalToggle).isSelected && tools() == listOf(false) }
        tap(IxR.id.trackToggle).also { sure { pill(IxR.id.trackToggle).isSelected } }
        tap(IxR.id.trackToggle).also { sure { !pill(IxR.id.trackToggle).isSelected } }
        val text = { id: Int -> (pill(id) as TextView).text.toString() }
        val factor = { text(IxR.id.zoomText).substringAfterLast(' ').toFloat() }
        var zoom: Float? = null
        (camera as ZoomCamera).zoomFactor.subscribe { zoom = it }
        val following = { factor() == zoom && text(IxR.id.zoomButton) == text(IxR.id.zoomText) }
        // Zoom in and out act while held.
        val hold = { id: Int, done: () -> Boolean -> await { pill(id).width > 0 }; StartApp.touch(pill(id)) { sure(done) } }
        tap(IxR.id.zoomButton).also { hold(IxR.id.zoomInButton) { factor() >= 5f } }
        sure(following)
        val zoomed = factor()
        hold(IxR.id.zoomOutButton) { factor() < zoomed }
        sure { following() && factor() > 1f }
        tap(IxR.id.zoomResetButton).also { sure { factor() == 1f && following() } }
        // Tapped again, the zoom button and the mode toggle close their groups.
        listOf(IxR.id.zoomButton, IxR.id.modeToggle).forEach(tap)
        assertEquals(listOf(false, false), listOf(IxR.id.zoomInButton, IxR.id.zoomToggle).map { pill(it).isShown })
    }
}
