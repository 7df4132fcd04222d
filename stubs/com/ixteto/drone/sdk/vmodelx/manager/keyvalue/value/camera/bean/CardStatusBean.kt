// Stand-in for the drone SDK's key value CardStatusBean (the fields its callers read and set).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CardStatusEnum

/** Space in megabytes. */
data class CardStatusBean(
    var storageStatus: CardStatusEnum = CardStatusEnum.NO_CARD,
    var freeSpace: Long = 0L,
    var totalSpace: Long = 0L,
)
