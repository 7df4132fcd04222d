// Stand-in for the drone SDK's CheckProResponsesBean (answers to a product list check, in request order).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class CheckProResponsesBean(
    var code: Int? = null,
    var msg: String? = null,
    var data: List<CheckResponseBean.Data>? = null,
)
