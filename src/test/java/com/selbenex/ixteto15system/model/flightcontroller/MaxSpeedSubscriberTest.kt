package com.selbenex.ixteto15system.model.flightcontroller

import com.selbenex.ixteto15system.Ixteto15PartsTest
import com.selbenex.pilot.PilotApplication
import io.reactivex.rxjava3.core.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** With the older SDK's stand-in aircraft on (horizontal speed limit 10 m/s, range 500 m), the subscriber reads the speed limit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = PilotApplication::class)
class MaxSpeedSubscriberTest {

    @Test
    fun readsHorizontalSpeedLimit() {
        val flightController = Ixteto15PartsTest.connect().flightControllerManager.components.first() as BaseIxteto15FlightController
        assertEquals(10f, Single.create(MaxSpeedSubscriber("maxSpeed", flightController)).blockingGet())
    }
}
