/*
 * Pilot profile record whose email and names default to "No Pilot" and whose color and unit
 * preferences default to null.
 */
package com.selbenex.pilotcore.model.log.pilot

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PilotProfileLog(
        var color: String? = null,
        var email: String = "No Pilot",
        var firstName: String = "No Pilot",
        var lastName: String = "No Pilot",
        val unitPref: String? = null,
        val unitPrefTemp: String? = null
)
