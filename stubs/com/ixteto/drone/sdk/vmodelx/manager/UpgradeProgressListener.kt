// Stand-in for the drone SDK's OTA progress listener UpgradeProgressListener.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.OTAUpgradeProgressState
import java.io.File

interface UpgradeProgressListener {
    fun onUpgradeProgress(devType: String, upgradePercent: Int, state: OTAUpgradeProgressState)

    fun onUpgradeFileDownloadSuccess(devType: String, file: File)
}
