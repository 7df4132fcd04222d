// Stand-in for the drone SDK's ReportProdUpgStatusBean (an upgrade outcome reported to the OTA server).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class ReportProdUpgStatusBean(
    var status: String? = null,
    var task_id: Int? = null,
    var device_id: String? = null,
    var pkg_ver: Long? = null,
    var description: String? = null,
    var product_sn: String? = null,
)
