package com.selbenex.ixteto20system

import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.accessories.enums.ThrowingGearStatusEnum
import com.selbenex.ixteto20system.model.accessory.DropAccessory
import com.selbenex.ixteto20system.model.aircraft.Ixteto20Aircraft
import com.selbenex.pilot.PilotApplication
import com.selbenex.pilot.StartApp
import com.selbenex.pilotkit.model.accessory.Accessory
import org.junit.Assert.assertEquals
import java.util.concurrent.TimeUnit
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** With the stand-in aircraft on, its drop shows as the Ixteto 2.0 plugin's accessory, and a drop throws the hook on the aircraft. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class Ixteto20AccessoryTest {

    @Test
    fun dropShows_dropThrowsTheHook() {
        val aircraft = Ixteto20AircraftTest.connect().system.aircraft as Ixteto20Aircraft
        var accessory: Accessory? = null
        aircraft.accessoryManager.accessory.subscribe { accessory = it.value }
        StartApp.settle { accessory is DropAccessory }

        (accessory as DropAccessory).drop(1).test().also { StartApp.settle { it.await(50, TimeUnit.MILLISECONDS) } }.assertComplete()
        assertEquals(listOf(ThrowingGearStatusEnum.NOT_THROWN, ThrowingGearStatusEnum.HAVE_BEEN_THROWN), StandInAircraft.drop.status!!.take(2))
    }
}
