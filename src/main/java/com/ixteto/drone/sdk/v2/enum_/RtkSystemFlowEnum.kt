package com.ixteto.drone.sdk.v2.enum_

/**
 * Ordinals run from RTK_INIT to RTK_DESTORY in declared order.
 */
enum class RtkSystemFlowEnum {
    RTK_INIT, //RTK初始化

    RTK_LOGIN, //RTK登陆状态

    RTK_REPORT, // RTK上报状态

    RTK_LOGOUT, //RTK登出状态

    RTK_DESTORY //RTK销毁状态
}
