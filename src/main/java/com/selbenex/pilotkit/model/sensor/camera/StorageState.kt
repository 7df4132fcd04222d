/*
 * Describes a camera storage medium's total and remaining size and whether it is formatting.
 */
package com.selbenex.pilotkit.model.sensor.camera

interface StorageState {

    val remainingSize: Long

    val totalSize: Long

    val isFormatting: Boolean
}
