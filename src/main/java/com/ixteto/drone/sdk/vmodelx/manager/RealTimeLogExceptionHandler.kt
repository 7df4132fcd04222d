/*
 * A coroutine exception handler that reports any uncaught exception in its coroutine to a
 * completion callback as IxtetoStatusCode.UNKNOWN along with the exception message.
 */
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * The key must be CoroutineExceptionHandler.Key so coroutines find this element as their exception
 * handler.
 */
class RealTimeLogExceptionHandler(key: CoroutineExceptionHandler.Key,private val callback: CommonCallbacks.CompletionCallbackWithParam<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        callback.onFailure(IxtetoStatusCode.UNKNOWN,exception.message)
    }
}
