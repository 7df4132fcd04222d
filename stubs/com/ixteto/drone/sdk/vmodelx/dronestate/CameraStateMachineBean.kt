// Stand-in for the drone SDK's CameraStateMachineBean: the state machine of one camera (by index).
package com.ixteto.drone.sdk.vmodelx.dronestate

class CameraStateMachineBean(val cameraIndex: Int)
