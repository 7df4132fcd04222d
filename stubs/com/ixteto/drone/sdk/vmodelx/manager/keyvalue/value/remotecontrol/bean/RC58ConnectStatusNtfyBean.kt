// Stand-in for the drone SDK's key value RC58ConnectStatusNtfyBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.remotecontrol.bean

class RC58ConnectStatusNtfyBean
