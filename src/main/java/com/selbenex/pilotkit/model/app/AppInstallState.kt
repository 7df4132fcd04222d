/*
 * Records the previous app version and id plus a pending InstallableApp, with a Moshi-generated
 * adapter.
 */
package com.selbenex.pilotkit.model.app

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AppInstallState(
    val previousAppVersion: String,
    val previousAppId: String,
    val pendingApp: InstallableApp
)
