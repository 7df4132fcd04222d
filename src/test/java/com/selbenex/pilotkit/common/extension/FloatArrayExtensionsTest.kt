package com.selbenex.pilotkit.common.extension

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** The exposure-compensation ladder step: a requested value snaps to the supported neighbour in the direction of travel. */
class FloatArrayExtensionsTest {

    private val ladder = floatArrayOf(-3.0f, -1.7f, -0.7f, 0.0f, 0.7f, 1.7f, 3.0f)

    @Test
    fun stepSnapsInTheDirectionOfTravel() {
        assertEquals(0.7f, ladder.findClosestFloat(0.0f, 0.3f))
        assertEquals(0.0f, ladder.findClosestFloat(0.7f, 0.3f))
        assertEquals(-0.7f, ladder.findClosestFloat(null, -0.3f))
        assertEquals(1.7f, ladder.findClosestFloat(null, 1.7f))
    }

    @Test
    fun stepPastTheEndsGivesNothing() {
        assertNull(ladder.findClosestFloat(3.0f, 3.5f))
        assertNull(ladder.findClosestFloat(-3.0f, -3.5f))
        assertNull(floatArrayOf().findClosestFloat(null, 1.0f))
    }
}
