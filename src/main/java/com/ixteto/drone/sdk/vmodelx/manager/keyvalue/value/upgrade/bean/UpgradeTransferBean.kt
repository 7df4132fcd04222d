package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

//进度条
data class UpgradeTransferBean(
    var progress: Int = 0
)
