// Stand-in for the drone SDK's NTRIP account settings RTKCommonConfig.
package com.ixteto.drone.sdk.v2.manager.rtk

data class RTKCommonConfig(
    var host: String? = null,
    var port: Int = 0,
    var userName: String? = null,
    var passWord: String? = null,
    var mountPoint: String? = null
)
