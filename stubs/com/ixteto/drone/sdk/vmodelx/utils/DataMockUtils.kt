// Stand-in for the drone SDK's debug data source DataMockUtils: it holds no debug data, so every request is answered as failed.
package com.ixteto.drone.sdk.vmodelx.utils

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey
import java.util.concurrent.ConcurrentHashMap

class DataMockUtils private constructor() {
    private val listeners = ConcurrentHashMap<String, CommonCallbacks.KeyListener<*>>()

    fun <T> mockGetValue(key: IxtetoKey<T>, callback: CommonCallbacks.CompletionCallbackWithParam<T>?) {
        callback?.onFailure(IxtetoStatusCode.UNKNOWN, NO_DATA)
    }

    fun mockGetListValue(keyList: List<IxtetoKey<*>>, callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>?) {
        callback?.onFailure(IxtetoStatusCode.UNKNOWN, NO_DATA)
    }

    fun <T> mockSetValue(key: IxtetoKey<T>, param: T, callback: CommonCallbacks.CompletionCallback?) {
        callback?.onFailure(IxtetoStatusCode.UNKNOWN, NO_DATA)
    }

    fun mockSetListValue(
        keyList: List<IxtetoKey<Any>>, paramList: List<Any>, callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>?,
    ) {
        callback?.onFailure(IxtetoStatusCode.UNKNOWN, NO_DATA)
    }

    fun <R> mockActionValue(key: IxtetoKey<*>, callback: CommonCallbacks.CompletionCallbackWithParam<R>?) {
        callback?.onFailure(IxtetoStatusCode.UNKNOWN, NO_DATA)
    }

    /** Listeners are kept but hear nothing, as no debug data arrives. */
    fun <T> addListen(key: IxtetoKey<T>, callback: CommonCallbacks.KeyListener<T>) {
        listeners[key.ixtetoKeyString] = callback
    }

    fun removeListen(key: IxtetoKey<*>) {
        listeners.remove(key.ixtetoKeyString)
    }

    companion object {
        private const val NO_DATA = "no debug data"
        private val single by lazy { DataMockUtils() }

        @JvmStatic
        fun getInstance(): DataMockUtils = single
    }
}
