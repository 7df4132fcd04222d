// Stand-in for the drone SDK's RegisterProsRequestBean (a product list registered with the OTA server).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

data class RegisterProsRequestBean(
    var prods: MutableList<RegisterProductBean>? = null,
)
