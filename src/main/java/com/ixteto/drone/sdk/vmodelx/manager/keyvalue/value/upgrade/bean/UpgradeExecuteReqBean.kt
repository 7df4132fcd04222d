/*
 * Upgrade request holder; defaults to not forced and empty filename.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.upgrade.bean

data class UpgradeExecuteReqBean (
    var force: Boolean = false,//是否强制升级
    var filename: String = "",//要升级的包名
)
