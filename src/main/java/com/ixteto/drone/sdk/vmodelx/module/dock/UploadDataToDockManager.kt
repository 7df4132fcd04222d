/*
 * startUploadFile only passes a not-supported message to SDKLog.w. It never reads path or sn and
 * uploads nothing.
 */
package com.ixteto.drone.sdk.vmodelx.module.dock

import com.ixteto.drone.sdk.log.SDKLog

/**
 * @Description   外部SDK不支持上传文件的功能
 *
 */
class UploadDataToDockManager {

    fun startUploadFile(path:String,sn:String?) {
        SDKLog.w("UploadDataToDockManager", "startUploadFile, external SDK  isn‘t support the function")
    }
}
