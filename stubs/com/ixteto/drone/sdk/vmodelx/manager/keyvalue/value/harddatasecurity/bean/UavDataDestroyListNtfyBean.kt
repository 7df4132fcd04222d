// Stand-in for the drone SDK's value UavDataDestroyListNtfyBean (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.harddatasecurity.bean

data class UavDataDestroyListNtfyBean(
    var enable: Int = 0,
    var disConnectDestroyFin: Int = 0,
    var missionNoReturnDestroyFin: Int = 0,
    var manualDestroyFin: Int = 0,
    var destroyListFin: List<Int> = listOf(),
)
