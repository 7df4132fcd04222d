/*
 * Watermark settings; custom is nullable and defaults to null, with enableCustom false.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean

data class WatermarkBean(
    var enableTime: Int = 0,
    var enableCustom: Boolean = false,
    var custom: String? = null,
)
