/*
 * Pairs a camera's display name with its DJI component index; toString yields only the name.
 */
package com.selbenex.dji5system.model.sensor.videofeed

import dji.sdk.keyvalue.value.common.ComponentIndexType

data class VideoSource(
    val cameraName: String,
    val componentIndexType: ComponentIndexType
) {
    override fun toString() = cameraName
}
