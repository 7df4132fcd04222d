/*
 * Fetches the log list for a device serial number and log type through
 * DeviceLogNetApiUtil.queryLogInfoList, returning its nullable result as is.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogQueryResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.DeviceLogNetApiUtil

suspend fun queryLogInfoListResponse(sn:String,deviceLogTypeEnum: DeviceLogTypeEnum): DeviceLogQueryResponseBen? {
    return DeviceLogNetApiUtil.queryLogInfoList(sn,deviceLogTypeEnum)
}
