// Stand-in for the drone SDK's CheckProductRequestBean (one product in an upgrade check request).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

import com.google.gson.annotations.Expose

data class CheckProductRequestBean(
    var accept_language: String? = null,
    var product_ver: String? = null,
    var product_type: String? = null,
    var product_sn: String? = null,
    var support_diff: Boolean = false,
    var main_rc: Boolean = false,
    var extra: String? = null,
) {
    /** The device the request was built for; kept on this side, not sent. */
    @Transient
    @Expose(serialize = false, deserialize = false)
    var deviceId: Int = 0
}
