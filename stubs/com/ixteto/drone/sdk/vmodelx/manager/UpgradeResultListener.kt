// Stand-in for the drone SDK's listener UpgradeResultListener (start, success and failure of an OTA upgrade).
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.OTAUpgradeProgressState

interface UpgradeResultListener {
    fun onUpgradeStart(model: OTAUpgradeModel, status: OTAUpgradeProgressState)
    fun onUpgradeSuccess(model: OTAUpgradeModel, status: OTAUpgradeProgressState)
    fun onUpgradeFailure(model: OTAUpgradeModel, status: OTAUpgradeProgressState)
}
