// Stand-in for the drone SDK's UrlProvider: the HTTP services of one drone, at the drone's IP address.
package com.ixteto.drone.sdk.vmodelx.manager.base

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.module.fileservice.FileConstants

class UrlProvider(private val device: IIxtetoDroneDevice) {

    fun getAlbumPort(): Int = ALBUM_PORT

    fun getFileServicePort(): Int = FILE_SERVICE_PORT

    fun getAlbumBaseUrl(): String = "http://${device.getIp()}:${getAlbumPort()}"

    fun getFileBaseUrl(): String = "http://${device.getIp()}:${getFileServicePort()}"

    fun getProgressQueryUrl(): String = getFileBaseUrl() + FileConstants.FILE_PROGRESS_PATH

    fun getOtaUrl(): String = getFileBaseUrl() + FileConstants.FILE_UPLOAD_PATH

    fun getMissionBaseUrl(): String = getFileBaseUrl() + MISSION_PATH

    fun getMissionUploadUrl(): String = getMissionBaseUrl() + FileConstants.FILE_UPLOAD_PATH

    fun getCameraAbilityUrl(): String = getFileBaseUrl() + FileConstants.FILE_DOWNLOAD_PATH

    private companion object {
        const val ALBUM_PORT = 8080
        const val FILE_SERVICE_PORT = 13086
        const val MISSION_PATH = "/mission"
    }
}
