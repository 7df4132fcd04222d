// Stand-in for the drone SDK's key value DroneRemoteControlHeartBeatBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

class DroneRemoteControlHeartBeatBean
