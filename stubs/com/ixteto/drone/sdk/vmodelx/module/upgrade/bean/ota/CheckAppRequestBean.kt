// Stand-in for the drone SDK's CheckAppRequestBean (the app upgrade check request).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class CheckAppRequestBean(
    var accept_language: String? = null,
    var rc_sn: String? = null,
    var pkg_name: String? = null,
    var pkg_ver: Long? = null,
    var extra: String? = null,
)
