/*
 * Immutable storage snapshot implementing StorageState, adding where the storage sits and whether
 * it is inserted; equality compares all five fields.
 */
package com.selbenex.dji5system.model.sensor

import com.selbenex.pilotkit.model.sensor.camera.StorageLocation
import com.selbenex.pilotkit.model.sensor.camera.StorageState

data class Dji5StorageState(
    override val isFormatting: Boolean,
    override val remainingSize: Long,
    override val totalSize: Long,
    val location: StorageLocation,
    val isInserted: Boolean
) : StorageState
