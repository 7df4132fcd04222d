// Stand-in for the drone SDK's FileUploadProgressListener: passes an upload body's progress and
// failure on to the file transfer listener.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.ProgressRequestBody

class FileUploadProgressListener(
    private val listener: FileTransmitListener<String>?,
    private val fileType: FileTypeEnum?,
) : ProgressRequestBody.ProgressListener {

    override fun onProgress(startByteAlter: Long, fileLength: Long, speed: Long) {
        listener?.onProgress(startByteAlter, fileLength, speed)
    }

    override fun onFailed(errorMsg: String?) {
        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, errorMsg)
    }
}
