/*
 * Query holder naming which client type to ask about; defaults to CLIENT_TYPE_GND.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.enums.UpgradeClientTypeEnum

data class UpgradeQueryBean (
    var clientType: UpgradeClientTypeEnum = UpgradeClientTypeEnum.CLIENT_TYPE_GND, //查询的对象
)
