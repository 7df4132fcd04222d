package com.selbenex.pilotcore.storage

import com.selbenex.pilotkit.model.storage.UnitSystem
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * A setting the pilot picks is stored and read back by the next start (a new settings service on the same storage).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class BaseGlobalDefaultTest {

    @Test
    fun lengthUnitSurvivesARestart() {
        val context = RuntimeEnvironment.getApplication()
        val settings = BaseGlobalDefault(context)
        assertEquals(UnitSystem.Imperial, settings.lengthUnitSystem.value)

        settings.setLengthUnitSystem(UnitSystem.Metric)
        assertEquals(UnitSystem.Metric, settings.lengthUnitSystem.value)
        assertEquals(UnitSystem.Metric, BaseGlobalDefault(context).lengthUnitSystem.value)
    }
}
