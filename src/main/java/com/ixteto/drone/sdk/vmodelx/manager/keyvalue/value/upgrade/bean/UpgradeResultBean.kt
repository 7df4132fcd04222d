/*
 * Holds an upgrade error code, its description and a result status.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.ResponseResultEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeErrorTypeEnum

data class UpgradeResultBean(
    var errCode: UpgradeErrorTypeEnum = UpgradeErrorTypeEnum.UPGRADE_ERR_NONE,
    var errDesc: String = "",
    var result: ResponseResultEnum = ResponseResultEnum.UNKNOWN
)
