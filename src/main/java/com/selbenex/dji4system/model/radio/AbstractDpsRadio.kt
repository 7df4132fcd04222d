/*
 * Gives radio implementations two helpers: the count of distinct camera indices, and whether
 * either video feed's source is the FPV camera.
 */
package com.selbenex.dji4system.model.radio

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import dji.common.airlink.PhysicalSource
import dji.sdk.camera.VideoFeeder

abstract class AbstractDpsRadio : DpsRadio {

    //region channel number
    protected fun List<DpsCamera>.getUniqueSize(): Int =
            map { it.index }
                    .toSet()
                    .size
    //endregion

    //------------------------------------------------------------------------------------//

    //region sensor list
    protected fun VideoFeeder.hasFpv(): Boolean =
            primaryVideoFeed.videoSource == PhysicalSource.FPV_CAM
                    || secondaryVideoFeed.videoSource == PhysicalSource.FPV_CAM
    //endregion
}
