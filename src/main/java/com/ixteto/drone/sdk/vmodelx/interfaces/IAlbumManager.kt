/*
 * Declares album access. It lists folders and files by storage, media type and order, downloads
 * files with progress, deletes files or folders, and registers media-change listeners. Every
 * result comes back asynchronously through CommonCallbacks types rather than as a return value.
 * The only exceptions are the download methods, which return a handle.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.http.BaseRequest
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumFolderResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.MediaTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.OrderTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.utils.S3DownloadInterceptor

/**
 * 相册访问管理者
 */
interface IAlbumManager {

    fun getMediaFolderList(
        storageType: StorageTypeEnum,
        order: OrderTypeEnum,
        callback: CommonCallbacks.CompletionCallbackWithParam<AlbumFolderResultBean>
    )


    /**
     * albumName defaults to null, offset to 0 and order to NORMAL, while count has no default. A
     * caller who skips a defaulted argument must pass every later argument, including callback, by
     * name.
     */
    fun getMediaFileList(
        type: MediaTypeEnum,
        storageType: StorageTypeEnum,
        albumName: String? = null,
        offset: Int = 0,
        count: Int,
        order: OrderTypeEnum = OrderTypeEnum.NORMAL,
        callback: CommonCallbacks.CompletionCallbackWithParam<AlbumResultBean>
    )


    /**
     * Returns an S3DownloadInterceptor handle. downloadMediaFile instead returns a BaseRequest,
     * which is the type cancelDownload accepts.
     */
    fun downloadMediaFileNew(
        sourcePath: String,
        destPath: String,
        callback: CommonCallbacks.DownLoadCallbackWithProgress<Double>
    ): S3DownloadInterceptor


    fun downloadMediaFile(
        sourcePath: String,
        destPath: String,
        callback: CommonCallbacks.DownLoadCallbackWithProgress<Double>
    ): BaseRequest

    /**
     * Takes the BaseRequest from downloadMediaFile and also accepts null.
     */
    fun cancelDownload(request: BaseRequest?)

    fun registerMediaChangeInfoCallBack(mRtkCallBackReportInfo: AlbumCallback)

    fun unRegisterMediaChangeInfoCallBack(mRtkCallBackReportInfo: AlbumCallback)

    /**
     * Deletes a single file by its integer index id. deleteMediaFolder deletes by folder name
     * instead.
     */
    fun deleteMediaFile(
        indexId: Int,
        callback: CommonCallbacks.CompletionCallback
    )

    fun deleteMediaFolder(
        folder: String,
        callback: CommonCallbacks.CompletionCallback
    )

}
