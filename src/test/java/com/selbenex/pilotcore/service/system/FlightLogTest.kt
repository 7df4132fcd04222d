package com.selbenex.pilotcore.service.system

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.FlightControlKey
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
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
import org.robolectric.shadows.ShadowNetworkCapabilities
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
        val uploads = File("target/server-uploads/flightlogs").apply { deleteRecursively() }
        val server = Screens.server()
        val port = server.listen(0)
        try {
            signInOnController(port)
            val flightController = connected().aircraft.flightControllerManager.components.first()

            // The pilot takes off with the controller's take-off, then returns home, where the aircraft lands.
            DeviceManager.getFirstDroneDevice()!!.action(FlightControlKey.KeyTakeOffAirCraft).test()
            Screens.settle(60_000) { StandInAircraft.altitude >= 20.0 }
            (flightController as ReturnToHomeCapable).executeRth().test()
            fun upload() = JsonParser.parseString(uploads.listFiles()!!.single().readText()).asJsonObject
            fun motors(log: JsonObject) = log.getAsJsonObject("flightController").getAsJsonArray("areMotorsOn")
                .map { it.asString }.filter { it == "true" || it == "false" }
            // As the motors stop, the sync of stored logs may send the log's interim snapshot first; the closed log
            // then takes its place under the same id.
            Screens.settle(120_000) {
                runCatching { motors(JsonParser.parseString(upload().get("log").asString).asJsonObject).lastOrNull() == "false" }.getOrDefault(false)
            }

            val upload = upload()
            val log = JsonParser.parseString(upload.get("log").asString).asJsonObject
            assertEquals(upload.get("_id"), log.get("_id"))
            assertEquals("ada@valley.test", log.getAsJsonObject("pilotProfile").get("email").asString)
            assertEquals(listOf("true", "false"), motors(log))
        } finally {
            server.stop()
        }
    }

    companion object {
        /**
         * On an Ixteto smart controller on Wi-Fi with the stand-in aircraft on: registers with the stand-in server on
         * [port], picks the pilot, passes the wrong-app offer, enters the PIN and grants what the app asks for.
         */
        fun signInOnController(port: Int): FragmentActivity {
            System.setProperty(StandInAircraft.PROPERTY, "2.0")
            ShadowBuild.setManufacturer("QUALCOMM")
            ShadowBuild.setModel("RCPad")
            val app = RuntimeEnvironment.getApplication()
            val connectivity = app.getSystemService(ConnectivityManager::class.java)
            shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
                ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })
            val activity = StartApp.startPilot()
            Screens.register(activity, port, "rescue", "ada@valley.test", "kite-42", "Ada Lovelace")
            Screens.click("Ada Lovelace")
            // On this controller the app's wrong-app check offers the store's app first; the pilot goes on.
            Screens.settle(60_000) { "App update available action later" in Screens.texts() }
            Screens.click("App update available action later")
            Screens.enterPin("2468")
            Screens.settle(60_000) { activity.supportFragmentManager.findFragmentByTag("permission") != null }
            (activity.supportFragmentManager.findFragmentByTag("permission") as DialogFragment)
                .requireView().findViewById<View>(com.selbenex.pilotkit.R.id.actionButton).performClick()
            val request = shadowOf(activity).lastRequestedPermission
            shadowOf(app).grantPermissions(*request.requestedPermissions)
            ShadowSettings.setCanDrawOverlays(true)
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
            shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
            return activity
        }

        /** The connected system, once the Ixteto 2.0 plugin has connected the stand-in aircraft. */
        fun connected(): AircraftSystem {
            var state: SystemState? = null
            PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
            Screens.settle(180_000) { state is SystemState.Connected }
            return (state as SystemState.Connected).system
        }
    }
}
