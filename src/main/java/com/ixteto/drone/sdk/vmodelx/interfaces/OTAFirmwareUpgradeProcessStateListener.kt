/*
 * Callback for OTA firmware upgrade progress, passing each OTAUpgradeProgressState together with
 * the OTAUpgradeModel it concerns.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.OTAUpgradeModel
import com.ixteto.drone.sdk.vmodelx.module.upgrade.enums.OTAUpgradeProgressState

interface OTAFirmwareUpgradeProcessStateListener {

    fun onOTAFirmwareUpgradeProcessState(
        model: OTAUpgradeModel,
        status: OTAUpgradeProgressState
    );
}
