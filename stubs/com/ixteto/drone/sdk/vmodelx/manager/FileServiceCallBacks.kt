// Stand-in for the drone SDK's FileServiceManager HTTP callbacks: downloads report to a FileTransmitListener, a folder
// listing is read from its JSON answer.
package com.ixteto.drone.sdk.vmodelx.manager

import com.google.gson.Gson
import com.ixteto.drone.sdk.http.ProgressCallBack
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FolderQueryListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.QueryFileListBean
import java.io.File

internal open class FileDownloadCallBack(private val listener: FileTransmitListener<File>) : ProgressCallBack<File>() {
    override fun onSuccess(response: File) {
        listener.onSuccess(response)
    }

    override fun Progress(sendLength: Long, totalLength: Long) {
        listener.onProgress(sendLength, totalLength, 0)
    }

    override fun onFailure(code: Int, e: Throwable) {
        listener.onFailed(IxtetoStatusCode.getIxtetoStatusCodeByResult(code), e.message ?: "")
    }
}

internal class CameraAbilityDownloadCallBack(listener: FileTransmitListener<File>) : FileDownloadCallBack(listener)

internal class AutFileDownloadCallBack(listener: FileTransmitListener<File>) : FileDownloadCallBack(listener)

internal class FolderQueryCallBack(private val listener: FolderQueryListener?) : ResponseCallBack<String>() {
    override fun onSuccess(response: String) {
        val bean = try {
            Gson().fromJson(response, QueryFileListBean::class.java)
        } catch (e: Exception) {
            null
        }
        if (bean != null) listener?.onResponse(bean) else listener?.onFail(IxtetoStatusCode.PROTO_RESPONSE_PARSE_ERROR.code)
    }

    override fun onFailure(code: Int, e: Throwable) {
        listener?.onFail(code)
    }
}
