/*
 * Central RTK control. Covers the init and destroy lifecycle and the registration of
 * RTKSystemStateListener observers. Also provides asynchronous get and set calls for the aircraft
 * RTK module switch, the signal source and the signal working mode. Every get and set call reports
 * through an onSuccess lambda or through an onFailure lambda that receives an IIxtetoCode and an
 * optional message.
 */
package com.ixteto.drone.sdk.v2.interfaces

import com.ixteto.drone.sdk.libbase.error.IIxtetoCode
import com.ixteto.drone.sdk.v2.manager.rtk.NetWorkRTKConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.enums.RTKSignalModeEnum

/**
 * Switching the signal source needs a non-null NetWorkRTKConfig alongside the RTKSignalEnum, even
 * though setNetWorkConfig on INetWorkRTKSourceManager accepts null. getRTKSignalMode may deliver a
 * null mode, while getRTKSignalType delivers a non-null type.
 */
interface IRTKCenter {



    ///初始化
    fun init()

    //销毁
    fun destroy()

    ////添加RTK状态信息观察者
    fun addRTKSystemStateListener(listener: RTKSystemStateListener)

     //删除RTK状态信息观察者
    fun removeRTKSystemStateListener(listener: RTKSystemStateListener)

     //清除RTK状态观察者
    fun clearAllRTKSystemStateListener()

     //设置RTK模块(开启/关闭)
    fun setAircraftRTKModuleEnabled(isEnabled: Boolean, onSuccess: () -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

     //获取RTK模块状态
    fun getAircraftRTKModuleEnabled(
        onSuccess: (Boolean) -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    )

    /**
     * 	功能描述：切换RTK信息源(RTK4G, GPS)
     */
    fun switchRTKSignalType(
        rtkSignal: RTKSignalEnum,
        rtkConfig: NetWorkRTKConfig,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    )

     //获取 RTK信息源
    fun getRTKSignalType(onSuccess: (RTKSignalEnum) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)


     // 获取 RTK工作模式

     fun getRTKSignalMode(onSuccess: (RTKSignalModeEnum?) -> Unit, onFailure: (IIxtetoCode, String?) -> Unit)

    /**
     * 	功能描述：切换RTK工作模式(快速收敛模式,精密定位模式)
     */
    fun switchRTKSignalMode(
        rtkSignalMode: RTKSignalModeEnum,
        onSuccess: () -> Unit,
        onFailure: (IIxtetoCode, String?) -> Unit
    )




}
