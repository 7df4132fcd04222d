package com.selbenex.ixteto20system

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import androidx.core.view.isVisible
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.ThermalIsothermBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.IsothermEnum
import com.jakewharton.rxrelay3.BehaviorRelay
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.media.MediaItem
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.ui.SliderView
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.main.MainScreenTest
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import com.selbenex.ixteto20system.R as IR

/**
 * Through the Ixteto 2.0 plugin on the stand-in aircraft: the camera's storage set to internal reads back, the main
 * screen's shoot button takes a photo and, after the mode switch, a video onto it, the gimbal turns to its next preset,
 * and the media manager lists what was taken; in thermal mode the overlay's isotherm switch, plus and minus, range zoom,
 * fire and person presets and preset toggle change what the camera keeps and what the screen shows.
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

        // Thermal mode (set on the video feed here), the overlay's isotherm tools: what the camera keeps, what the screen shows.
        val overlay = { id: Int -> activity.findViewById<View>(com.selbenex.pilotshell.R.id.overlayContainer).findViewById<View>(id) }
        val zoomOverlay = overlay(IR.id.sliderView) // a new mode shows a new overlay
        ((camera as DisplayModeCamera).displayMode as BehaviorRelay<DisplayMode>).accept(DisplayMode.Thermal)
        val kept = { var bean: ThermalIsothermBean? = null; DeviceManager.getFirstDroneDevice()!!.get(CameraKey.keyThermalIsotherm).subscribe { it -> bean = it }; await { bean != null }; bean!! }
        val slider = { overlay(IR.id.sliderView) as SliderView }
        val press = { view: View, x: Float -> listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { MotionEvent.obtain(0, 0, it, x, view.height / 2f, 0).apply { view.dispatchTouchEvent(this) }.recycle() } }
        val sure = { done: () -> Boolean -> await(done = done); assertTrue(done()) }
        sure { slider() !== zoomOverlay && overlay(IR.id.fireButton).isEnabled && slider().values == listOf(26, 38) }
        activity.findViewById<View>(IR.id.isothermToggle).performClick().also { sure { overlay(IR.id.isothermGroup).isVisible } }
        overlay(IR.id.isothermSwitch).performClick().also { sure { kept() == ThermalIsothermBean(IsothermEnum.CUSTOMIZE, 380, 260) } }
        slider().run { draw(Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))); press(this, (width - 16f) * 38 / 550 + 8f) }
        press(overlay(IR.id.plusButton), 0f).also { sure { kept().hotThred == 390 && slider().values == listOf(26, 39) } }
        press(overlay(IR.id.minusButton), 0f).also { sure { kept().hotThred == 380 && slider().values == listOf(26, 38) } }
        overlay(IR.id.zoomInButton).performClick().also { sure { slider().range == 21..43 } }
        overlay(IR.id.zoomOutButton).performClick().also { sure { slider().range == 0..550 } }
        await(1) { false } // as a user pauses: the SDK turns away a key's second set too soon after the first
        overlay(IR.id.fireButton).performClick().also { sure { kept().mode == IsothermEnum.FIRE && overlay(IR.id.fireButton).isSelected } }
        overlay(IR.id.personButton).performClick().also { sure { kept().mode == IsothermEnum.PEOPLE && overlay(IR.id.personButton).isSelected } }
        overlay(IR.id.presetToggle).performClick().also { sure { overlay(IR.id.presetGroup).isVisible && overlay(IR.id.presetToggle).isSelected } }
        overlay(IR.id.isothermSwitch).performClick().also { sure { kept().mode == IsothermEnum.CLOSE && !(overlay(IR.id.isothermSwitch) as CompoundButton).isChecked } }
    }
}
