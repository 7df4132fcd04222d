package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.RTKManager
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The RTK login state as a flow: a collector that took the flow once sees a login state set later.
 */
class IRTKManagerTest {

    @Test
    fun loginStateFlowSeesLaterLoginState() {
        val drone = Proxy.newProxyInstance(
            IIxtetoDroneDevice::class.java.classLoader, arrayOf(IIxtetoDroneDevice::class.java)
        ) { _, _, _ -> null } as IIxtetoDroneDevice
        val rtk = RTKManager(drone)
        val collected = rtk.loginStateFlow

        rtk.loginStateFlow.value = RTKLoginStatusEnum.LoggedIn

        assertEquals(RTKLoginStatusEnum.LoggedIn, collected.value)
    }
}
