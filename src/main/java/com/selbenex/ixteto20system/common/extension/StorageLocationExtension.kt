/*
 * Picks the SDK storage type for a location: Internal maps to EMMC, and every other location maps
 * to SD.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.selbenex.pilotkit.model.sensor.camera.StorageLocation

fun StorageLocation.toStorageTypeEnum() = when (this) {
    StorageLocation.Internal -> StorageTypeEnum.EMMC
    else -> StorageTypeEnum.SD
}
