/*
 * Carries a single command string that CommandBodyJsonAdapter turns into JSON and back.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class CommandBody(
    val command: String
)
