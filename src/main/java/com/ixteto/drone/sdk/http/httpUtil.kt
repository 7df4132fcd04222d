/*
 * Builds an HTTP User-Agent value from the SDK version plus the device model and Android release
 * that android.os.Build reports.
 */
package com.ixteto.drone.sdk.http

import android.os.Build

/**
 * HTTP 请求工具类
 */
object httpUtil {

    fun getHttpUserAgent():String{
        // Fields appear in this order: version, model, Android release, then a fixed Scale/2.00
        // tag.
        return "IxtetoSky/${getVersion()} (${getOsSystemModel()}; Android ${getOsSystemVersion()}; Scale/2.00)"
    }

    /***
     * 获取系统版本
     */
    fun getOsSystemVersion(): String? {
        return Build.VERSION.RELEASE
    }

    /**
     * 获取设备型号
     * @return
     */
    fun getOsSystemModel():String{
        return Build.MODEL
    }

    /**
     * 获取SDK版本
     * @return
     */
    fun getVersion():String{
        return ""
    }

}
