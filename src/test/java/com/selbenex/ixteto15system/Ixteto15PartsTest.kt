/*
 * Connects the app to an aircraft through the first system plugin and checks the battery and
 * gimbal that come back through that plugin's types. connect() sets the SDK property and the Build
 * identity, grants the permissions the app requests, starts the app, activates Plugins.system[0],
 * and polls the SystemService state until it is Connected. The test then subscribes to the
 * aircraft's managers into local variables and polls them with await.
 */
package com.selbenex.ixteto15system

import android.content.pm.PackageManager
import com.ixteto.sdk.StandInAircraft
import com.selbenex.ixteto15system.model.battery.Ixteto15BatteryAggregate
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.Plugins
import com.selbenex.pilot.StartApp
import com.selbenex.pilot.StartApp.Companion.await
import com.selbenex.pilotkit.manager.battery.ThresholdBatteryManager
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.sensor.gimbal.PresetGimbal
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.common.PilotShellComponent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBuild

/** With the older SDK's stand-in aircraft on, the EVO II's battery and gimbal work through the Ixteto 1.5 plugin. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto15PartsTest {

    @Test
    fun batteryReportsAndKeepsThreshold_gimbalPresetTurnsIt() {
        val aircraft = connect()
        val batteryManager = aircraft.batteryManager
        var percent: Int? = null
        // take(1) keeps only the first charge reading, so percent is set once and a later emission
        // cannot change what is asserted.
        batteryManager.batteryAggregate.chargeRemainingInPercent.take(1).subscribe { percent = it }
        await { percent != null }
        assertEquals(100, percent)

        (batteryManager as ThresholdBatteryManager).setThresholdLow(30).blockingAwait()
        // Reading the value back from the plugin's aggregate checks that 30 is kept, not just that
        // setThresholdLow completed.
        assertEquals(30, (batteryManager.batteryAggregate as Ixteto15BatteryAggregate).thresholdLow.blockingGet())

        val gimbal = aircraft.gimbalManager.components.first()
        var pitch: Float? = null
        gimbal.attitude.subscribe { pitch = it.pitch }
        // Waits for the starting pitch of 0 first, so the later -45 can only come from cycling the
        // preset.
        await { pitch == 0f }
        (gimbal as PresetGimbal).cyclePreset().subscribe()
        await { pitch == -45f }
        assertEquals(-45f, pitch)
    }

    /** The start with the stand-in aircraft on (shared with Ixteto15AccessoryTest): connect() hands back the connected aircraft. */
    companion object {

        fun connect(): Aircraft {
            // Set before startPilot so the property is in place when the app starts.
            System.setProperty(StandInAircraft.PROPERTY, "1.5")
            ShadowBuild.setManufacturer("QUALCOMM")
            ShadowBuild.setModel("RCPad")
            val app = RuntimeEnvironment.getApplication()
            // Grants each permission the package declares; the !! fails the test if the package
            // requests none.
            shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!)
            StartApp.startPilot()
            // activate's result is not waited on here; the connection is awaited below through the
            // system state.
            Plugins.system[0].activate(app).subscribe()
            var state: SystemState? = null
            PilotShellComponent().getKoin().get<SystemService>().systemState.subscribe { state = it }
            await { state is SystemState.Connected }
            return (state as SystemState.Connected).system.aircraft
        }
    }
}
