/*
 * Runs one step of polling the log packing. It asks the server for the pack progress of the
 * manager's task number. Once packing reaches 1.0, it starts the real download. Until then, it
 * reports partial progress. The manager's packingComplete flag keeps a later step from starting
 * the download again.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysOncePowerLog
import com.ixteto.drone.sdk.vmodelx.utils.DeviceLogNetApiUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun CoroutineScope.processPowerLogDownload(manager:DeviceLogManager,callback: CommonCallbacks.DownLoadCallbackCompletionWithProgressAndFile<Double, DeviceSysLogModule>,powerLogs:List<DeviceSysOncePowerLog>){
    // async followed at once by await suspends until the query ends; any exception it throws
    // reaches the caller's scope.
    val multiDownResponse = async {DeviceLogNetApiUtil.queryMultiLogInfo(manager.taskNum) }.await()


    // A null response reports failure but leaves the timer running and packingComplete unchanged.
    if(multiDownResponse==null){
        callback.onFailure(IxtetoStatusCode.DEVICE_LOG_PACK_QUERY)
    }else{
        val processRate = multiDownResponse.processRate

        // For example, rate 1.0 with packingComplete false starts the download, while 0.5 reports
        // progress; after the flag is set, even 1.0 goes to the else branch.
        if (processRate >= 1.0 && !manager.packingComplete) {
            manager.packingComplete = true
            manager.timer.cancel()
            // 开始下载设备日志
            manager.downloadLogPower(powerLogs, multiDownResponse,callback)
        }else{
            // 生成一个 100-200 kb/s 之间的随机速度
            val packSpeed = (100..200).random()
            SDKLog.d("DeviceLogManager","pake speed ="+packSpeed+" kb/s，  packProgress = "+multiDownResponse.processRate+ " totalProgress = "+(multiDownResponse.processRate * 0.3)+")")
            // Progress is processRate times 0.2, so 0.5 becomes 0.1; the speed value is random,
            // not measured.
            callback.onProgressUpdate(multiDownResponse.processRate * 0.2, packSpeed.toDouble())
        }
    }

}
