/*
 * Adapts the SDK card status bean to the StorageState interface for one storage location. Every
 * property is computed once, when the object is built.
 */
package com.selbenex.ixteto20system.model.sensor

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.CardStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.CardStatusEnum
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.StorageState
import com.selbenex.pilotkit.model.storage.megabytesToBytes

data class Ixteto20StorageState(
    private val bean: CardStatusBean,
    val location: StorageLocation
) : StorageState {
    // Card state derived from the bean
    val isFull: Boolean = bean.storageStatus == CardStatusEnum.FULL

    /**
     * Any status other than NO_CARD counts as inserted, including FULL and FORMATTING.
     */
    val isInserted: Boolean = bean.storageStatus != CardStatusEnum.NO_CARD

    override val isFormatting: Boolean = bean.storageStatus == CardStatusEnum.FORMATTING

    /**
     * The bean reports space in megabytes, and both sizes are converted to bytes here.
     */
    override val remainingSize: Long = bean.freeSpace.megabytesToBytes()

    override val totalSize: Long = bean.totalSpace.megabytesToBytes()
}
