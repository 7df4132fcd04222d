// Stand-in for the drone SDK's FlyZoneUploadTask: a fly-zone file to be put on a drone.
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import java.io.File

class FlyZoneUploadTask(
    drone: IIxtetoDroneDevice,
    fileType: FileTypeEnum,
    val file: File,
    val callback: CommonCallbacks.UpLoadFileCallbackWithProgress<Int>? = null,
) : BaseUploadTask(drone, fileType) {
    override fun toString(): String = "FlyZoneUploadTask(fileType=$fileType, file=$file, uploadSuccess=$uploadSuccess)"
}
