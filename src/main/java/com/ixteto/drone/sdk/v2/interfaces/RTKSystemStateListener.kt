/*
 * Observer registered through IRTKCenter for RTK events: report data, login and initialization
 * status as nullable RtkSystemStatusBean values, logout, and destruction.
 */
package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.v2.bean.RtkSystemStatusBean
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean.RtkReportBean

interface RTKSystemStateListener {

    /**
     * 监听RTK信息上报
     */
    fun onRTKReportInfo(report: RtkReportBean?)

    /**
     * 监听RTK登陆信息
     */
    fun onLoginStatus(status: RtkSystemStatusBean?)

    /**
     * 获取RTK登出状态
     */
    fun onLogoutState()

    /**
     * 获取RTK初始化状态
     */
    fun onRTKInitStatus(status: RtkSystemStatusBean?)

    fun onDestory()
}
