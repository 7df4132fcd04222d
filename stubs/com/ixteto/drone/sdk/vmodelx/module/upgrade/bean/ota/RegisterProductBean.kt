// Stand-in for the drone SDK's RegisterProductBean (one product registered with the OTA server).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class RegisterProductBean(
    var device_id: String? = null,
    var pkg_name: String? = null,
    var product_ver: String? = null,
    var product_type: String? = null,
    var product_sn: String? = null,
    var pkg_ver: Long? = null,
)
