/*
 * Plain record of one logged alert, with Moshi generating its JSON adapter.
 */
package com.selbenex.pilotcore.model.log.alerts

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AlertsLog(
    val offset: Float,
    val message: String,
    val id: String,
    val severity: Int,
    val type: Int
)
