// Stand-in for the drone SDK's BaseUASStrategy: the rules of an area with no Remote ID duty (nothing stored, nothing enabled).
package com.ixteto.drone.sdk.vmodelx.module.uas

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy

open class BaseUASStrategy : IUASStrategy {
    override val areaStrategy: AreaStrategy?
        get() = null

    override fun setUASRegistrationNumber(sn: String, number: String, dataBlock: String, callback: CommonCallbacks.CompletionCallback?) {
        callback?.onSuccess()
    }

    override fun getUasRegistrationNumber(droneDevice: IIxtetoDroneDevice): String? = null

    override fun getDataBlock(droneDevice: IIxtetoDroneDevice): String? = null

    override fun isEnableRid(): Boolean = false

    override fun isVerify(droneDevice: IIxtetoDroneDevice): Boolean = false
}
