/*
 * Holds the up/down band mode to switch to, which is UPDOWN_BAND_UNKNOW when unset.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpDownBandModeEnum

data class UpgradeSwitchUpDownBandBean(
    var mode: UpDownBandModeEnum = UpDownBandModeEnum.UPDOWN_BAND_UNKNOW
)
