/*
 * Carries a single status string that ActionBodyJsonAdapter turns into JSON and back.
 */
package com.selbenex.pilotcore.model.dsr

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal class ActionBody (
    val statusEnum: String
)
