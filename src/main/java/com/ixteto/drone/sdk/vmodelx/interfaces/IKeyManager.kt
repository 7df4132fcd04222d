/*
 * Declares key-based access to one device: reading, writing and listening to values named by
 * IxtetoKey, running action keys, and handling several keys in one call. Results always come back
 * through CommonCallbacks callbacks, not return values. Reads, writes and actions take a retry
 * count. The device being addressed is the one getDeviceId returns; the default setDeviceId does
 * nothing, so an implementation must override it for the id to change.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.IxtetoKey

interface IKeyManager {

    /**
     * Fixed at 5 by a getter unless an implementation overrides it. It is the default retryCount
     * of every method below that takes one, and because it is read through the instance, an
     * override changes those defaults too.
     */
    val RETRY_MAX_COUNTS : Int
        get() = 5


    /*获取当前操作的设备ID*/
    fun getDeviceId(): Int

    /*设置当前操作的设备ID*/
    fun setDeviceId(id: Int) {}

    fun <T> listen(key: IxtetoKey<T>, callback: CommonCallbacks.KeyListener<T>)

    fun <T> cancelSameKeyListen(key: IxtetoKey<T>)

    fun <T> cancelListen(key: IxtetoKey<T>, callback: CommonCallbacks.KeyListener<*>)

    @Deprecated("无意义")
    fun removeAllListen()

    fun <T> getValue(key: IxtetoKey<T>, callback: CommonCallbacks.CompletionCallbackWithParam<T>, retryCount: Int = RETRY_MAX_COUNTS)

    fun <T> setValue(key: IxtetoKey<T>, param: T, callback: CommonCallbacks.CompletionCallback?, retryCount: Int = RETRY_MAX_COUNTS)

    fun <Param, Result> performAction(
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param? = null,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?,
        retryCount: Int = RETRY_MAX_COUNTS,
        bizType: String? =null)

    fun <Param> performAction2(
        key: IxtetoKey.ActionKey<Param, Int>,
        param: Param? = null,
        callback: CommonCallbacks.CompletionCallbackWithParam<Int>?,
        retryCount: Int = RETRY_MAX_COUNTS)

    fun <Param, Result> setFrequencyReport(
        key: IxtetoKey.ActionKey<Param, Result>,
        param: Param,
        callback: CommonCallbacks.CompletionCallbackWithParam<Result>?)

    fun <Param> setFrequencyReport(key: IxtetoKey<Param>, param: Param)

    fun getValueList(keyList: List<IxtetoKey<*>>, callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>, retryCount: Int = RETRY_MAX_COUNTS)

    fun setValueList(keyList: List<IxtetoKey<Any>>, paramList: List<Any>, callback: CommonCallbacks.CompletionCallbackWithParam<List<*>>?)

    fun setValueChangeListener(l: IValueChangeListener)

    fun removeValueChangeListener( l: IValueChangeListener)
}
