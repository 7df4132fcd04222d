package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

/**
 * @Description 飞行器数据变更
 */
data class SystemInfoData(var mainControlVersion: String? = null,//飞行器固件版本号
                          var droneSN: String? = null,//飞行器序列号
                          var droneType: Int = 0,//注册后的产品型号：
                          var droneTypeStr: String? = null,//注册后的产品型号：
                          var activeState: Int = 0, //激活状态
)
