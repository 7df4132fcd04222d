/*
 * Declares device log handling. It sets a local download path and lists logs, either in real time
 * or for a given serial number and device type. It downloads chosen module logs or single
 * power-cycle logs with progress, cancels downloads, and deletes one module log or one power log
 * per call.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysOncePowerLog
import com.ixteto.drone.sdk.vmodelx.module.droneLog.enums.DeviceLogTypeEnum

/**
 * Both download methods use the same callback type, with progress as Double and DeviceSysLogModule
 * as the file parameter, and the two deleteLog overloads are told apart only by parameter type.
 */
interface ILogManager {

    /*配置log本地下载路径*/
    fun configLogLocalPath(path: String)

    /*查询实时日志信息*/
    fun queryLogRealTimeInfoList(callback: CommonCallbacks.CompletionCallbackWithParam<DeviceSysLog>)

    /*查询日志信息*/
    fun queryLogInfoList(sn: String, deviceType: DeviceLogTypeEnum, callback: CommonCallbacks.CompletionCallbackWithParam<DeviceSysLog>)

    /*下载日志-通过模块*/
    fun downloadModuleLog(moduleLogs: MutableList<DeviceSysLogModule>, callback: CommonCallbacks.DownLoadCallbackCompletionWithProgressAndFile<Double, DeviceSysLogModule>)

    /*下载单次电源日志*/
    fun downloadPowerLog(powerLogs: MutableList<DeviceSysOncePowerLog>, callback: CommonCallbacks.DownLoadCallbackCompletionWithProgressAndFile<Double, DeviceSysLogModule>)

    /*取消下载*/
    fun canceldownload()

    /*删除日志-通过模块*/
    fun deleteLog(moduleLog: DeviceSysLogModule, callback: CommonCallbacks.CompletionCallback)

    /*删除单次电源日志*/
    fun deleteLog(powerLog: DeviceSysOncePowerLog, callback: CommonCallbacks.CompletionCallback)

}
