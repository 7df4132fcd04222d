/*
 * Declares management of UAS Remote ID broadcasting: enabling it, pushing a registration number,
 * data block and pilot ID to a drone, querying each drone's work status and choosing regional
 * broadcast parameters. The real-name registration members cover status listeners, UOM refresh,
 * status lookup and QR content, and they have empty default bodies. An implementation that omits
 * them therefore does nothing, returns a null status, and never invokes the QR callback. The
 * companion turns an AreaStrategy into the matching IUASStrategy.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.RemoteIdStatusEnum
import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.RealNameRegistrationStatus
import com.ixteto.drone.sdk.vmodelx.manager.uas.uom.RealNameRegistrationStatusListener
import com.ixteto.drone.sdk.vmodelx.module.uas.BaseUASStrategy
import com.ixteto.drone.sdk.vmodelx.module.uas.CNStrategy
import com.ixteto.drone.sdk.vmodelx.module.uas.EUStrategy
import com.ixteto.drone.sdk.vmodelx.module.uas.IUASStrategy
import com.ixteto.drone.sdk.vmodelx.module.uas.JapanStrategy
import com.ixteto.drone.sdk.vmodelx.module.uas.USStrategy

interface IUASRemoteIDManager {
    fun init()

    fun destroy()

    // 是否开启UAS 远程ID
    fun isUASRemoteIDEnable() : Boolean

    // 设置UAS 远程ID
    fun setUASRemoteIDEnable(enable: Boolean)

    // 获取截取数据块的状态
    fun getDataBlockStatus(drone: IIxtetoDroneDevice) : Boolean

    // 设置UAS注册编号以及数据块
    fun setUASRegistrationNumber(sn: String, number: String, dataBlock: String, callback: CommonCallbacks.CompletionCallback)

    // 设置UAS 飞行员ID
    fun setUASPilotID(id: String, callback: CommonCallbacks.CompletionCallback)

    // 获取远程ID 状态
    fun getUASRemoteIDWorkStatus(droneDevice: IIxtetoDroneDevice): RemoteIdStatusEnum

    // 根据不同区域设置回传数据相关参数
    fun setUASRemoteIDAreaStrategy(strategy: AreaStrategy)

    // 注册状态变化回调
    fun addRealNameRegistrationStatusListener(listener: RealNameRegistrationStatusListener) {}

    // 移除状态变化回调
    fun removeRealNameRegistrationStatusListener(listener: RealNameRegistrationStatusListener) {}

    // 清空所有回调
    fun clearAllRealNameRegistrationStatusListener() { }

    // 从UOM平台更新注册状态（无人机实际状态）
    fun updateRealNameRegistrationStateFromUOM(callback: CommonCallbacks.CompletionCallback?) {}

    // 获取注册状态（最新状态）
    fun getRealNameRegisterStatus(deviceId: Int): RealNameRegistrationStatus? { return null}

    //获取UOM平台二维码内容
    fun getUomRegisterQrCodeData(deviceId: Int, callback: (qr: String) -> Unit) {}
    companion object {
        const val TAG = "UASRemoteID"

        /**
         * Builds a new strategy instance on every call, so callers never share one through this
         * factory. A null argument falls through to BaseUASStrategy, and so does any value without
         * its own branch. For example, AreaStrategy.US_STRATEGY yields a fresh USStrategy.
         */
        fun getUASStrategy(areaStrategy: AreaStrategy?): IUASStrategy {
            return when(areaStrategy) {
                AreaStrategy.US_STRATEGY -> USStrategy()
                AreaStrategy.JAPAN_STRATEGY -> JapanStrategy()
                AreaStrategy.EUROPE_STRATEGY -> EUStrategy()
                AreaStrategy.CN_STRATEGY -> CNStrategy()
                else -> BaseUASStrategy()
            }
        }
    }
}
