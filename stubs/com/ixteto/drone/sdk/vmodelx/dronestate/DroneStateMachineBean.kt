// Stand-in for the drone SDK's DroneStateMachineBean: per-drone state machine holder (its callers
// only keep one camera state machine per camera index in it).
package com.ixteto.drone.sdk.vmodelx.dronestate

import java.util.concurrent.ConcurrentHashMap

class DroneStateMachineBean(val deviceId: Int) {
    /** Camera state machines by camera index. */
    val cameraStateMachineList: ConcurrentHashMap<Int, CameraStateMachineBean> = ConcurrentHashMap()
}
