package com.selbenex.pilotkit.common.room

import org.junit.Assert.assertEquals
import org.junit.Test

/** A stored list of ids reads back as it was stored. */
class StringListConverterTest {

    private val converter = StringListConverter()

    @Test
    fun listsReadBackAsStored() {
        assertEquals(listOf("a", "b"), converter.fromString(converter.fromList(listOf("a", "b"))))
        assertEquals(emptyList<String>(), converter.fromString(converter.fromList(emptyList())))
        assertEquals(emptyList<String>(), converter.fromString(converter.fromList(null)))
    }
}
