// Stand-in for the drone SDK's AlbumManager2 (the drone's album over its media service): with no drone connected every
// request answers "device disconnected" (with the stand-in aircraft on, the file list is its album and a new download
// writes an album file's bytes); downloads hand back an interceptor/request that nothing runs.
package com.ixteto.drone.sdk.vmodelx.manager

import com.ixteto.drone.sdk.http.BaseRequest
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.pbprotocol.StandInAircraft
import com.ixteto.drone.sdk.vmodelx.device.ModelXDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.AlbumCallback
import com.ixteto.drone.sdk.vmodelx.interfaces.IAlbumManager
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumFolderResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.MediaTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.OrderTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.OkHttpClient
import okhttp3.Request

class AlbumManager2(@Suppress("UNUSED_PARAMETER") device: ModelXDevice) : IAlbumManager {

    private val mediaCallbacks = CopyOnWriteArrayList<AlbumCallback>()

    override fun getMediaFolderList(storageType: StorageTypeEnum, order: OrderTypeEnum, callback: CommonCallbacks.CompletionCallbackWithParam<AlbumFolderResultBean>) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun getMediaFileList(type: MediaTypeEnum, storageType: StorageTypeEnum, albumName: String?, offset: Int, count: Int, order: OrderTypeEnum, callback: CommonCallbacks.CompletionCallbackWithParam<AlbumResultBean>) {
        if (!StandInAircraft.on) return callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        val files = StandInAircraft.media.filter { it.first == storageType.name }.map { it.second }
        val ordered = if (order == OrderTypeEnum.REVERSE) files.reversed() else files
        callback.onSuccess(AlbumResultBean(ordered.drop(offset).take(count)))
    }

    override fun downloadMediaFileNew(sourcePath: String, destPath: String, callback: CommonCallbacks.DownLoadCallbackWithProgress<Double>): S3DownloadInterceptor {
        val file = StandInAircraft.media.map { it.second }.firstOrNull { StandInAircraft.on && it.originPath == sourcePath }
            ?: return S3DownloadInterceptor(destPath, 0L, null).also { callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED) }
        File(destPath).writeBytes(ByteArray(file.size?.toInt() ?: 0))
        callback.onProgressUpdate(1.0, 0.0)
        callback.onSuccess(File(destPath))
        return S3DownloadInterceptor(destPath, 0L, null)
    }

    override fun downloadMediaFile(sourcePath: String, destPath: String, callback: CommonCallbacks.DownLoadCallbackWithProgress<Double>): BaseRequest {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
        return BaseRequest(OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1/").build())).apply { cancel() }
    }

    override fun cancelDownload(request: BaseRequest?) {
        request?.cancel()
    }

    override fun registerMediaChangeInfoCallBack(mRtkCallBackReportInfo: AlbumCallback) {
        mediaCallbacks.addIfAbsent(mRtkCallBackReportInfo)
    }

    override fun unRegisterMediaChangeInfoCallBack(mRtkCallBackReportInfo: AlbumCallback) {
        mediaCallbacks.remove(mRtkCallBackReportInfo)
    }

    override fun deleteMediaFile(indexId: Int, callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }

    override fun deleteMediaFolder(folder: String, callback: CommonCallbacks.CompletionCallback) {
        callback.onFailure(IxtetoStatusCode.DEVICE_DISCONNECTED)
    }
}
