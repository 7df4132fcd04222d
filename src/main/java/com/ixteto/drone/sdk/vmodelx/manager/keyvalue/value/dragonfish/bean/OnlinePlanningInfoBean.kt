package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

//在线规划信息的报文
data class OnlinePlanningInfoBean(
    var timestamp: Int = 0, //时间戳

    var fromLatEst: Double = 0.0, //起点纬度
    var fromLonEst: Double = 0.0, //起点经度
    var fromAltEst: Double = 0.0, //起点水平基准高度
    var fromRadiusEst: Double = 0.0, //起点矫正半径

    var toLatEst: Double = 0.0, //终点纬度
    var toLonEst: Double = 0.0, //终点经度
    var toAltEst: Double = 0.0, //终点水平基准高度
    var toRadiusEst: Double = 0.0, //终点矫正半径

    var auxLat: Double = 0.0, //辅助纬度
    var auxLon: Double = 0.0, //辅助经度
    var auxAlt: Double = 0.0, //辅助水平高度
    var auxRadius: Double = 0.0, //辅助校正半径

    var fromYawEst: Double = 0.0, //起点默认航向角
    var toYawEst: Double = 0.0, //终点默认航向角
    var auxYaw: Double = 0.0, //辅助默认航向角

    var planningType: Int = 0, //规划类型
    var landType: Int = 0, //降落类型
    var landSiteId: Int = 0, //降落停机坪id

)
