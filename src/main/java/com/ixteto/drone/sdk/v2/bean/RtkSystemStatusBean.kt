package com.ixteto.drone.sdk.v2.bean

/**
 * With the defaults, code is 0, which the field comment marks as normal.
 */
data class RtkSystemStatusBean(
    var code: Int = 0,//0.正常 1:进行中  2.失败3超时
    var msg: String = ""
) {

}
