// Stand-in for the drone SDK's BaseUploadTask: one queued fly-zone file job for a drone.
package com.ixteto.drone.sdk.vmodelx.module.flyzone.bean

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum

abstract class BaseUploadTask(
    val drone: IIxtetoDroneDevice,
    val fileType: FileTypeEnum,
) {
    /** Set once the job has run (done, or failed and not to be tried again). */
    @Volatile
    var uploadSuccess: Boolean = false

    /** Name of the zone kind for logs. */
    val fileTypeName: String
        get() = when (fileType) {
            FileTypeEnum.AUTHORIZED_ZONE -> "授权区"
            FileTypeEnum.TEMP_NO_FLY_ZONE -> "禁飞区"
            FileTypeEnum.FLY_ZONE -> "可飞区"
            else -> ""
        }

    /** A job runs until it is marked done. */
    open fun canUpload(): Boolean = !uploadSuccess
}
