// Stand-in for the drone SDK's value UavDataDestroyListBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean

data class UavDataDestroyListBean(
    var enable: Int = 0,
    var disConnectDestroyMode: Int = 0,
    var missionNoReturnDestroyMode: Int = 0,
    var manualDestroyMode: Int = 0,
    var destroyList: List<Int> = listOf(),
)
