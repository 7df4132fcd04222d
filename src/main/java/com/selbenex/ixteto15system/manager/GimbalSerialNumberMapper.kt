/*
 * Extracts the gimbal serial number, throwing IllegalStateException on an empty one so callers
 * treat it as failure.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.common.gimbal.GimbalVersionInfo
import io.reactivex.rxjava3.functions.Function

internal val GimbalSerialNumberMapper = Function<GimbalVersionInfo, String> { versionInfo: GimbalVersionInfo ->
    val serialNumber: String = versionInfo.gimbalSerialNumber
    if (serialNumber.isNotEmpty()) serialNumber else throw IllegalStateException()
}
