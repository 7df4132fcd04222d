/*
 * Sends HTTP GET requests to the drone's album service to list media, list album folders, delete a
 * file or folder, and download a file. Most methods build a URL from the device's album base URL
 * plus a path and query string, send it through OkHttpManager with an empty Headers object, and
 * pass the result to the caller's callback or listener. List replies are parsed from JSON with
 * Gson and given the base URL before delivery. The list and download methods map failure codes
 * through IxtetoStatusCode, while the delete methods pass them on unchanged.
 */
package com.ixteto.drone.sdk.vmodelx.manager.base

import android.text.TextUtils
import com.ixteto.drone.sdk.http.BaseRequest
import com.ixteto.drone.sdk.http.Headers
import com.ixteto.drone.sdk.http.OkHttpManager
import com.ixteto.drone.sdk.http.ProgressCallBack
import com.ixteto.drone.sdk.http.ResponseCallBack
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.interfaces.IAlbumManager
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.callback.CommonCallbacks
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumFolderResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.bean.AlbumResultBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.MediaTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.OrderTypeEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.camera.enums.StorageTypeEnum
import com.ixteto.drone.sdk.vmodelx.module.fileservice.DeleteFileListener
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileTransmitListener
import com.google.gson.Gson
import java.io.File

abstract class AlbumApi constructor(val droneDevice: IIxtetoDroneDevice) : IAlbumManager{
    companion object {
        private const val  CLASS_NAME = "AlbumApi"
        private const val TAG = "AlbumServiceManager"
    }

    /**
     * Holds the same reference as droneDevice. getMediaFolderList reads the base URL through
     * droneDevice and the other methods use device, so they resolve to the same object.
     */
    val device = droneDevice

    override fun getMediaFileList(type: MediaTypeEnum,  storageType: StorageTypeEnum, albumName: String?,
                              offset: Int, count: Int, order: OrderTypeEnum,
                              callback: CommonCallbacks.CompletionCallbackWithParam<AlbumResultBean>){
        // A null or empty albumName leaves the folder parameter out entirely, so the listing is
        // not filtered by folder. Any other value is inserted as given, without URL encoding; for
        // example, "A" gives "&folder=A".
        val folder = if (TextUtils.isEmpty(albumName)) "" else "&folder=$albumName"
        // Each enum contributes its value field. For example, offset 0 and count 20 add
        // "&offset=0&count=20" between the folder part and the type and sort parameters.
        val queryPath = "/media?storagetype=${storageType.value}${folder}&offset=${offset}&count=${count}&type=${type.value}&sortType=${order.value}"
        val queryUrl = "${device.getAlbumBaseUrl()}${queryPath}"

        SDKLog.i(TAG, "${CLASS_NAME}[getMediaFileList][queryUrl]${queryUrl}")

        OkHttpManager.get().get(queryUrl, getHeader(), object : ResponseCallBack<String>(){
            override fun onSuccess(response: String) {
                SDKLog.i(TAG, "${CLASS_NAME} [getMediaFileList onSuccess][data]${response}" )
                // Gson returns null for an empty body, so dataBean can be null. The safe call
                // skips setBaseUrl in that case, and callback.onSuccess then receives null.
                var dataBean = Gson().fromJson(response, AlbumResultBean::class.java)
                // Reads the base URL again when the reply arrives, not from the value captured
                // when the request was built.
                dataBean?.setBaseUrl(device.getAlbumBaseUrl())
                SDKLog.i(TAG, "${CLASS_NAME}[getMediaFileList onSuccess]=${dataBean}")
                callback.onSuccess(dataBean)
            }

            override fun onFailure(code: Int, e: Throwable) {
                SDKLog.e(TAG, "${CLASS_NAME}[getMediaFileList onFailure][code]=${code} [errorMsg]=${e.message} ${Thread.currentThread()}")
                // Converts the transport code into an IxtetoStatusCode. The message can be null
                // when the throwable has none.
                callback.onFailure(IxtetoStatusCode.getIxtetoStatusCodeByResult(code), e.message)
            }
        })
    }

    /**
     * Builds a new, empty Headers object for every request, so requests share no header state.
     */
    private fun getHeader(): Headers{
        return Headers()
    }

    /**
     * The callback is nullable. With null, the request is still sent and logged, but its result is
     * discarded.
     */
    internal fun getMediaFolderList(storageType: StorageTypeEnum, order: OrderTypeEnum, callback: CommonCallbacks.CompletionCallbackWithParam<AlbumFolderResultBean>?){
        val queryPath = "/albumList?storagetype=${storageType.value}&sortType=${order.value}"

        val queryUrl = "${device.getAlbumBaseUrl()}${queryPath}"

        SDKLog.i(TAG, "${CLASS_NAME}[getMediaFolderList][queryUrl]${queryUrl}")

        OkHttpManager.get().get(queryUrl, getHeader(), object : ResponseCallBack<String>(){
            override fun onSuccess(response: String) {
                SDKLog.i(TAG,"${CLASS_NAME}[getMediaFolderList onSuccess][data]${response}")

                // As in getMediaFileList, an empty body gives a null bean, which is passed on to
                // onSuccess.
                var bean = Gson().fromJson(response, AlbumFolderResultBean::class.java)
                bean?.setBaseUrl(droneDevice.getAlbumBaseUrl())

                SDKLog.i(TAG,"${CLASS_NAME}[getMediaFolderList onSuccess][bean]${bean}")

                callback?.onSuccess(bean)
            }

            override fun onFailure(code: Int, e: Throwable) {
                SDKLog.e(TAG,"${CLASS_NAME}[getMediaFolderList][code]=${code} [errorMsg]=${e.message}")
                callback?.onFailure(IxtetoStatusCode.getIxtetoStatusCodeByResult(code),e.message)
            }
        })
    }

    internal fun deleteMediaFile(indexId: Int, listener: DeleteFileListener?){
        // indexId is sent as the id query parameter of the delete endpoint.
        val url = "${device.getAlbumBaseUrl()}/media/del?id=${indexId}"
        SDKLog.d(TAG, "${CLASS_NAME}[deleteMediaFile][url=${url}]")
        OkHttpManager.get().get(url, getHeader(), object : ResponseCallBack<String>(){
            override fun onSuccess(response: String) {
                // Success always reports code 0, whatever the body holds. Failure passes the raw
                // transport code without mapping it through IxtetoStatusCode.
                listener?.onResponse(0, response)
            }

            override fun onFailure(code: Int, e: Throwable) {
                SDKLog.e(TAG, "${CLASS_NAME}[deleteMediaFile onFailure][code]=${code} [errorMsg]${e.message}")
                listener?.onResponse(code, e.message)
            }
        })
    }

    internal fun deleteMediaFolder(folder: String, listener: DeleteFileListener?){
        // The folder name goes into the query as given, without encoding.
        val url = "${device.getAlbumBaseUrl()}/mediaTaskFolder/del?folder=${folder}"

        SDKLog.d(TAG, "${CLASS_NAME} [deleteMediaFolder][url=${url}]")

        OkHttpManager.get().get(url, getHeader(), object : ResponseCallBack<String>(){
            override fun onSuccess(response: String) {
                // Follows the same reporting scheme as deleteMediaFile: code 0 with the body on
                // success.
                listener?.onResponse(0, response)
            }

            override fun onFailure(code: Int, e: Throwable) {
                SDKLog.e(TAG, "${CLASS_NAME}[deleteMediaFolder onFailure][code]=${code} [errorMsg]=${e.message}")
                listener?.onResponse(code, e.message)
            }
        })
    }

    /**
     * sourcePath is used as the complete URL and is not prefixed with the album base URL. The file
     * is written to desPath through the long-timeout client, and the BaseRequest handle is
     * returned to the caller.
     */
    internal fun downloadMediaFile(sourcePath: String, desPath: String, listener: FileTransmitListener<File>): BaseRequest{
        return OkHttpManager.getForLongTimeOut().get(sourcePath, getHeader(), desPath, object : ProgressCallBack<File?>(){
            override fun onSuccess(response: File?) {
                // The response can be null, in which case the logged length is null too.
                SDKLog.e(TAG, "${CLASS_NAME}[downloadMediaFile][onSuccess] [File]=${response?.length()}")
                listener.onSuccess(response)
            }

            override fun onFailure(code: Int, e: Throwable) {
                SDKLog.e(TAG, "${CLASS_NAME}[downloadMediaFile][code]=${code} [errorMsg]=${e.message}")
                listener.onFailed(IxtetoStatusCode.getIxtetoStatusCodeByResult(code), e.message)
            }

            override fun Progress(sendLength: Long, totalLength: Long) {
                // Forwards byte progress unchanged and always passes 0 as the third argument.
                listener.onProgress(sendLength, totalLength, 0)
            }
        })
    }

}
