package com.selbenex.pilotcore.service.system

import android.view.View
import androidx.fragment.app.DialogFragment
import com.google.gson.JsonParser
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.ReturnToHomeCapable
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.ui.register.Screens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import java.io.File

/**
 * From the start on an Ixteto smart controller with the stand-in aircraft: a flight (motors on at take-off, off after
 * the return home has landed) is logged and its log uploaded to the stand-in server under the registered device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = PilotApplication::class)
class FlightLogTest {

    @Test
    fun aFlightIsLoggedAndUploadedWhenTheMotorsStop() {
        System.setProperty(StandInAircraft.PROPERTY, "2.0")
        ShadowBuild.setManufacturer("QUALCOMM")
        ShadowBuild.setModel("RCPad")
        val uploads = File("target/server-uploads/flightlogs").apply { deleteRecursively() }
        val server = Screens.server()
        val port = server.listen(0)
        try {
            val activity = StartApp.startPilot()
            Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
            Screens.click("Ada Lovelace")
            // On this controller the app's wrong-app check offers the store's app first; the pilot goes on.
            Screens.settle(60_000) { "App update available action later" in Screens.texts() }
            Screens.click("App update available action later")
            Screens.enterPin("2468")
            Screens.settle { activity.supportFragmentManager.findFragmentByTag("permission") != null }
            (activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment)
                .requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
            ShadowSettings.setCanDrawOverlays(true)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))

            var state: SystemState? = null
            PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
            Screens.settle(180_000) { state is SystemState.Connected }
            val flightController = (state as SystemState.Connected).system.aircraft.flightControllerManager.components.first()

            // The pilot takes off with the controller's take-off, then returns home, where the aircraft lands.
            DeviceManager.getFirstDroneDevice()!!.action(FlightControlKey.KeyTakeOffAirCraft).test()
            Screens.settle(60_000) { StandInAircraft.altitude >= 20.0 }
            (flightController as ReturnToHomeCapable).executeRth().test()
            Screens.settle(120_000) { uploads.list()?.isNotEmpty() == true }

            val upload = JsonParser.parseString(uploads.listFiles()!!.single().readText()).asJsonObject
            val log = JsonParser.parseString(upload.get("log").asString).asJsonObject
            assertEquals(upload.get("_id"), log.get("_id"))
            assertEquals("ada@valley.test", log.getAsJsonObject("pilotProfile").get("email").asString)
            val motors = log.getAsJsonObject("flightController").getAsJsonArray("areMotorsOn").map { it.asString }
            assertEquals(listOf("true", "false"), motors.filter { it == "true" || it == "false" })
        } finally {
            server.stop()
        }
    }
}
