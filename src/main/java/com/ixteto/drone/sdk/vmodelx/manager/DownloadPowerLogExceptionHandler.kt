/*
 * Coroutine exception handler for power-log downloading: when a coroutine holding it throws, it
 * cancels the manager's timer and reports DEVICE_LOG_PACK_QUERY through the download callback.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.data.DeviceSysLogModule

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key so that context lookup finds this element as the
 * handler.
 */
class DownloadPowerLogExceptionHandler(key: CoroutineExceptionHandler.Key, val manager:DeviceLogManager,val callback: CommonCallbacks.DownLoadCallbackCompletionWithProgressAndFile<Double, DeviceSysLogModule>) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The timer is stopped before the failure is reported, whatever the exception was; the
        // exception itself is not forwarded.
        manager.timer.cancel()
        callback.onFailure(IxtetoStatusCode.DEVICE_LOG_PACK_QUERY)

    }
}
