/*
 * Declares control of a megaphone on the device: reading its status and volume, setting volume and
 * work mode, starting and stopping playback, and sending real-time byte data with an explicit
 * length.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.megaphone.WorkMode

interface IMegaphoneManager {

    // 打开,关闭,读写音量,播放扬声器提示音
    fun init()
    fun destroy()

    fun getMegaphoneStatus(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun getVolume(callback: CommonCallbacks.CompletionCallbackWithParam<Int>?)
    fun setVolume(volume: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)

    fun getWorkMode(callback: CommonCallbacks.CompletionCallbackWithParam<WorkMode>?)
    /**
     * Unlike the other setters here, this reports through a plain CompletionCallback that carries
     * no value.
     */
    fun setWorkMode(workMode: WorkMode, callback: CommonCallbacks.CompletionCallback?)

    fun startPlay(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)
    fun stopPlay(callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)

    fun sendRealTimeDataToMegaphone(data: ByteArray, length: Int, callback: CommonCallbacks.CompletionCallbackWithParam<Void>?)


}
