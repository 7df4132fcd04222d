// Stand-in for the drone SDK's network RTK settings NetWorkRTKConfig (a QianXun account or a plain NTRIP account).
package com.ixteto.drone.sdk.v2.manager.rtk

data class NetWorkRTKConfig(
    var isQianXun: Boolean = false,
    var commonConfig: RTKCommonConfig? = null
)
