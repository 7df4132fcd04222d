// Stand-in for the drone SDK's CheckProsRequestBean (an upgrade check for a list of products).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class CheckProsRequestBean(
    var prods: MutableList<CheckProductRequestBean> = mutableListOf(),
)
