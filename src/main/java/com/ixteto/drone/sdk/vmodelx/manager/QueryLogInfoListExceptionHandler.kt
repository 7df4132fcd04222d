/*
 * Coroutine exception handler for the log-list query: any uncaught exception in a coroutine
 * holding it is reported through the callback as UNKNOWN.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.droneLog.bean.DeviceLogQueryPoweronListBean

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

class QueryLogInfoListExceptionHandler(key: CoroutineExceptionHandler.Key,val callback: CommonCallbacks.CompletionCallbackWithParam<ArrayList<DeviceLogQueryPoweronListBean>>) :
    CoroutineExceptionHandler, AbstractCoroutineContextElement(key) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Throwable.message is nullable, so the callback may receive null, and the exception type
        // is not passed on.
        callback.onFailure(IxtetoStatusCode.UNKNOWN,exception.message)
    }
}
