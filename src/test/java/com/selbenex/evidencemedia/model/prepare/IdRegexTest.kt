/*
 * Builds IdRegex from its JSON data and checks the description and the pattern it keeps.
 */
package com.selbenex.evidencemedia.model.prepare

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The evidence id check the prepare screen applies, as the server's configuration sets it up.
 */
class IdRegexTest {

    /**
     * Wraps the three settings in the nested Json structure that fromJson reads.
     */
    private fun fromJson(isEnabled: Boolean, descriptor: String?, regex: String?) =
        IdRegex.fromJson(IdRegex.Json(IdRegex.Json.Data(isEnabled, descriptor, regex)))

    @Test
    fun fromJson_stripsSlashesAndLowercasesTheDescription() {
        // The surrounding slashes are dropped, leaving ^[0-9]+$ as the pattern.
        val idRegex = fromJson(true, "Digits", "/^[0-9]+$/")

        assertEquals("digits", idRegex.description)
        assertTrue(idRegex.value!!.matches("123"))
        assertFalse(idRegex.value!!.matches("12a"))
    }

    @Test
    fun fromJson_fallsBackToDefaultsOrNoCheck() {
        // With neither a description nor a pattern given, the default pattern accepts letters and
        // digits but rejects a dash.
        val defaults = fromJson(true, null, null)
        assertEquals("alphanumeric", defaults.description)
        assertTrue(defaults.value!!.matches("Ab12"))
        assertFalse(defaults.value!!.matches("Ab-12"))

        // A disabled check, or a pattern made only of slashes, leaves value null, which means no
        // check at all.
        assertNull(fromJson(false, "digits", "^[0-9]+$").value)
        assertNull(fromJson(true, "digits", "//").value)
    }
}
