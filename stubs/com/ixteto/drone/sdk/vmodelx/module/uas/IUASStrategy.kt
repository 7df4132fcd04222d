// Stand-in for the drone SDK's IUASStrategy: one area's Remote ID rules (registration number, data block, checks).
package com.ixteto.drone.sdk.vmodelx.module.uas

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy

interface IUASStrategy {
    val areaStrategy: AreaStrategy?

    fun setUASRegistrationNumber(sn: String, number: String, dataBlock: String, callback: CommonCallbacks.CompletionCallback?)

    fun getUasRegistrationNumber(droneDevice: IIxtetoDroneDevice): String?

    fun getDataBlock(droneDevice: IIxtetoDroneDevice): String?

    fun isEnableRid(): Boolean

    fun isVerify(droneDevice: IIxtetoDroneDevice): Boolean
}
