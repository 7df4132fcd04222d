/*
 * US area UAS strategy that only reports its area, Remote ID as enabled, and every drone device as
 * verified.
 */
package com.ixteto.drone.sdk.vmodelx.module.uas

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.uas.AreaStrategy

class USStrategy : BaseUASStrategy() {
    override val areaStrategy: AreaStrategy
        get() = AreaStrategy.US_STRATEGY

    override fun isEnableRid(): Boolean {
        return true
    }

    override fun isVerify(droneDevice: IIxtetoDroneDevice): Boolean {
        return true
    }
}
