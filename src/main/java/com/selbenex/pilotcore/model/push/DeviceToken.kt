/*
 * Pairs a device identifier with an optional push token for JSON.
 */
package com.selbenex.pilotcore.model.push

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeviceToken(
    val deviceId: String,
    val deviceToken: String? = null) {}
