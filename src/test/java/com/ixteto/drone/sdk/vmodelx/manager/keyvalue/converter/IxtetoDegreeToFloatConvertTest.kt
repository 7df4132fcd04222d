package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * An angle in degrees packed for the drone as radians and read back.
 */
class IxtetoDegreeToFloatConvertTest {

    @Test
    fun anAnglePackedReadsBackWithItsOwnSign() {
        val converter = IxtetoDegreeToFloatConvert()

        assertEquals(30f, converter.unpack(converter.pack(30f))!!, 0.001f)
        assertEquals(-45f, converter.unpack(converter.pack(-45f))!!, 0.001f)
    }
}
