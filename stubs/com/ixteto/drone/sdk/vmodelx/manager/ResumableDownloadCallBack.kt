// Stand-in for the drone SDK's ResumableDownloadCallBack: ends a resumable download started with
// an S3DownloadInterceptor (which writes the file) by telling the listener how it went.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.File
import java.io.IOException

class ResumableDownloadCallBack(
    private val listener: FileTransmitListener<File>?,
    private val desPath: String?,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, e.message)
    }

    override fun onResponse(call: Call, response: Response) {
        response.use {
            // 416: the range starts at the end, the local file is already whole.
            if ((it.isSuccessful || it.code == 416) && desPath != null) {
                listener?.onSuccess(File(desPath))
            } else {
                listener?.onFailed(IxtetoStatusCode.FILE_UPLOAD_FAILED, "HTTP ${it.code} ${it.message}")
            }
        }
    }
}
