// Stand-in for the drone SDK's value WifiBaseStationSettingReq (fields as its converter maps them to and from the drone's message).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

class WifiBaseStationSettingReq(val req: ByteArray)
