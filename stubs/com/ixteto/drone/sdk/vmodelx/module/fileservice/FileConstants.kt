// Stand-in for the drone SDK's file service constants FileConstants: the drone's file server paths and header names.
package com.ixteto.drone.sdk.vmodelx.module.fileservice

import com.ixteto.drone.sdk.vmodelx.device.DroneType

object FileConstants {
    const val FILE_UPLOAD_PATH = "/upload"
    const val FILE_DOWNLOAD_PATH = "/download"
    const val FILE_QUERY_PATH = "/query"
    const val FILE_DELETE_PATH = "/delete"
    const val FILE_PROGRESS_PATH = "/progress"

    const val IXTETO_FTP_PATH = "Ixteto-Ftp-Path"
    const val IXTETO_ABSOLUTE_FTP_PATH = "Ixteto-Absolute-Ftp-Path"
    const val IXTETO_MAGIC_MSG = "Ixteto-Magic-Msg"
    const val CONTENT_LENGTH = "Content-Length"

    /** Log server bases: no server stands behind them here, so they name the local machine. */
    const val LOG_PRO_CHINA_BASE_IP = "http://127.0.0.1"
    const val LOG_DEV_CHINA_BASE_IP = "http://127.0.0.1"
    const val LOG_PRO_ABROAD_BASE_IP = "http://127.0.0.1"
    const val LOG_TEST_ABROAD_BASE_IP = "http://127.0.0.1"
    const val IXTETO_LOG_GEN_SEQNO = "/log/genSeqNo"
    const val IXTETO_LOG_PREPARE = "/log/prepare"
    const val IXTETO_LOG_CONFIRM = "/log/confirm"
    const val IXTETO_LOG_CANCEL = "/log/cancel"

    const val DEVICE_LOG_LIST_QUERY = "/log/list"
    const val DEVICE_LOG_INFO_QUERY = "/log/info"
    const val DEVICE_LOG_MULTI_INFO_QUERY = "/log/multiInfo"
    const val DEVICE_LOG_MULTI_PACK = "/log/multiPack"
    const val DEVICE_LOG_REAL_TIME = "/log/realTime"
    const val DEVICE_LOG_PACK = "/log/pack"
    const val DEVICE_LOG_DELETE = "/log/delete"

    private var droneType: DroneType? = null

    @JvmStatic
    fun setDroneType(type: DroneType?) {
        droneType = type
    }
}
