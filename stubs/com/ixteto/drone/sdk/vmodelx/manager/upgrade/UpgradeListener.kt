// Stand-in for the drone SDK's firmware upgrade listener UpgradeListener.
package com.ixteto.drone.sdk.vmodelx.manager.upgrade

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean.UpgradeResultBean

interface UpgradeListener {
    fun onUpgradeProgress(deviceId: Int, progress: Int)

    fun onUpgradeResult(deviceId: Int, resultBean: UpgradeResultBean)

    fun onUpgradeStateChange(deviceId: Int, state: UpgradeErrorStateEnum)

    fun onUploadPackageProgress(deviceId: Int, totalLength: Long, sendLenght: Long, progress: Int, speed: Long)

    fun onUpgradeFlowChange(deviceId: Int, flowState: UpgradeFlowEnum) {}
}
