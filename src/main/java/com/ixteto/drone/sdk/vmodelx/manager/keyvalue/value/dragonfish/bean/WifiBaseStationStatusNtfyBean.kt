/*
 * Holds one base station status report as five integers, compared and copied by value.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

data class WifiBaseStationStatusNtfyBean(
    val satellitesNum: Int, // 搜星数
    val status: Int, // 工作状态
    val reserve: Int, // 预留
    val batteryLevel: Int, // 电量
    val rtkSignalQuality: Int // 信号质量
)
