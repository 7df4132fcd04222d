package com.ixteto.drone.sdk.vmodelx.manager.areacode

import android.os.Handler
import android.os.Looper
import com.ixteto.drone.sdk.store.SDKStorage
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The area code poll that starts with the SDK, before any drone is listed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class AreaCodeManagerTest {

    @Test
    fun pollWithNoDroneYetSchedulesTheNextPoll() {
        SDKStorage.init(RuntimeEnvironment.getApplication())
        val manager = AreaCodeManager.get() as AreaCodeManager

        // the first poll runs 3 s after start and finds no drone
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val handler = AreaCodeManager::class.java.getDeclaredField("handler")
            .apply { isAccessible = true }.get(manager) as Handler
        assertTrue(handler.hasMessages(100))
    }
}
