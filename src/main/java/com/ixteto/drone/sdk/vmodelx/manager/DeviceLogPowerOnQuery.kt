/*
 * Looks up download info for one power-on log entry by passing its index and the log type to
 * DeviceLogNetApiUtil.queryLogInfo.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogDownloadResponseBen
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogQueryPoweronListBean
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.DeviceLogNetApiUtil

suspend fun queryPowerOnLogInfo(powerOnListBean: DeviceLogQueryPoweronListBean, deviceLogTypeEnum: DeviceLogTypeEnum): DeviceLogDownloadResponseBen? {
    // Only the bean's index is used, and the third argument is always null.
    return DeviceLogNetApiUtil.queryLogInfo(powerOnListBean.index,deviceLogTypeEnum,null)
}
