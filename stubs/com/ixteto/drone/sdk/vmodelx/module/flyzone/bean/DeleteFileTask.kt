// Stand-in for the drone SDK's DeleteFileTask: a fly-zone file to be removed from a drone.
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum

class DeleteFileTask(
    drone: IIxtetoDroneDevice,
    fileType: FileTypeEnum,
    val callback: CommonCallbacks.CompletionCallback? = null,
) : BaseUploadTask(drone, fileType) {
    override fun toString(): String = "DeleteFileTask(fileType=$fileType, uploadSuccess=$uploadSuccess)"
}
