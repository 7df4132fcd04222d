package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlanDrone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * The batteries a flight plan needs, as the plan panel shows them: the plan's flight time over the
 * drone's flight time per battery, rounded up.
 */
class FlightTimeTextMapperTest {

    private fun drone(minutesPerBattery: Float) = FlightPlanDrone(
        camera = null,
        cameraModel = null,
        constraint = DroneConstraint(
            ascentVelocity = 3f,
            descentVelocity = 3f,
            flightTime = minutesPerBattery,
            maximumAltitude = 151f,
            maximumAngularVelocity = 15f,
            maximumVelocity = 15f,
            minimumAngularVelocity = 1f,
            minimumVelocity = 1f,
            photoTime = 2f,
            maxWind = 0f,
        ),
        manufacturer = null,
        model = null,
    )

    private fun batteries(seconds: Float?, drone: FlightPlanDrone?) =
        FlightTimeTextMapper.apply(Optional(seconds) to Optional(drone)).value

    @Test
    fun aStartedBatteryCountsAsAWholeOne() {
        // 30 min on 15-min batteries is exactly 2; one second more needs a third.
        assertEquals("2.0", batteries(1800f, drone(15f)))
        assertEquals("3.0", batteries(1801f, drone(15f)))
    }

    @Test
    fun withoutADroneTwentyMinutesPerBatteryApply() {
        assertEquals("1.0", batteries(1200f, null))
        assertEquals("3.0", batteries(2700f, null))
    }

    @Test
    fun anUnknownFlightTimeGivesNoCount() {
        assertNull(batteries(null, drone(15f)))
    }
}
