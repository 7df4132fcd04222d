// Stand-in for the drone SDK's key value RCGpsInfoMsgBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean

class RCGpsInfoMsgBean
