/*
 * Holds the collection of drone SDKs tied to a build.
 */
package com.selbenex.pilotcore.service.app

import com.selbenex.pilotkit.model.app.DroneSdk

internal data class BuildProperties(
    val droneSdks: Collection<DroneSdk>,
)
