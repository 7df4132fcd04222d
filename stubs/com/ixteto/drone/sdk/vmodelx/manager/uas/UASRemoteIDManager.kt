// Stand-in for the drone SDK's UASRemoteIDManager: keeps the Remote ID switch and area strategy; what the drone would do answers "device disconnected".
package com.ixteto.drone.sdk.vmodelx.manager.uas

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IUASRemoteIDManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.RemoteIdStatusEnum
import com.ixteto.drone.sdk.vmodelx.module.uas.IUASStrategy

class UASRemoteIDManager private constructor() : IUASRemoteIDManager {

    companion object {
        private val instance by lazy { UASRemoteIDManager() }

        @JvmStatic
        fun get(): UASRemoteIDManager = instance
    }

    @Volatile
    private var strategy: IUASStrategy = IUASRemoteIDManager.getUASStrategy(null)

    @Volatile
    private var enable = false

    override fun init() {}

    override fun destroy() {}

    override fun isUASRemoteIDEnable(): Boolean = enable && strategy.isEnableRid()

    override fun setUASRemoteIDEnable(enable: Boolean) {
        this.enable = enable
    }

    override fun getDataBlockStatus(drone: IIxtetoDroneDevice): Boolean = !strategy.getDataBlock(drone).isNullOrEmpty()

    override fun setUASRegistrationNumber(sn: String, number: String, dataBlock: String, callback: CommonCallbacks.CompletionCallback) {
        strategy.setUASRegistrationNumber(sn, number, dataBlock, callback)
    }

    override fun setUASPilotID(id: String, callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun getUASRemoteIDWorkStatus(droneDevice: IIxtetoDroneDevice): RemoteIdStatusEnum = RemoteIdStatusEnum.UNKNOWN

    override fun setUASRemoteIDAreaStrategy(strategy: AreaStrategy) {
        this.strategy = IUASRemoteIDManager.getUASStrategy(strategy)
    }
}
