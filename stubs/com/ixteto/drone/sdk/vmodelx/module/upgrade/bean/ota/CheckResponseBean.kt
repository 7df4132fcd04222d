// Stand-in for the drone SDK's CheckResponseBean (the OTA server's answer to an upgrade check).
package com.ixteto.drone.sdk.vmodelx.module.upgrade.bean.ota

import com.google.gson.annotations.SerializedName

data class CheckResponseBean(
    var code: Int? = null,
    var msg: String? = null,
    var data: Data? = null,
) {
    /** One product's upgrade answer. */
    data class Data(
        @SerializedName("need_upgrade") var isNeed_upgrade: Boolean? = null,
        var product: Product = Product(),
    )

    /** The product the answer is about. */
    data class Product(
        var model: String? = null,
    )
}
