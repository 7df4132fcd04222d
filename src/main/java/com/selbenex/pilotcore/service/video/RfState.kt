/*
 * Combines the current Wi-Fi status with a drone frequency that may be null.
 */
package com.selbenex.pilotcore.service.video

import com.selbenex.pilotkit.model.device.WifiStatus
import com.selbenex.pilotkit.model.radio.DroneFrequency

data class RfState(
    val wifiStatus: WifiStatus,
    val droneFrequency: DroneFrequency?,
)
