/*
 * Request for exception statistics that names a platform and an error type; with no arguments it
 * asks for UNKNOWN platform and ERROR_TYPE_ALL.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums.SystemDebugPlatformEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.systemmanager.enums.SystemExceptionErrorEnum

data class SystemExceptionReqBean(
    var platform: SystemDebugPlatformEnum = SystemDebugPlatformEnum.UNKNOWN,
    var errorType: SystemExceptionErrorEnum = SystemExceptionErrorEnum.ERROR_TYPE_ALL
)
