/*
 * Callback through which an implementation receives an updated list of drone devices.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

//监听无人机设备列表的变化
interface IWatchDroneListener {
    fun onWatchChange(droneList: List<IIxtetoDroneDevice>)
}
