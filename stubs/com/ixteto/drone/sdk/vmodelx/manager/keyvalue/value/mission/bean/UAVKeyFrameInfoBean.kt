// Stand-in for the drone SDK's UAVKeyFrameInfoBean: a key frame the drone reports while recording
// an accurate-retake task. No caller reads a field of it; it is handed on to KeyFrameListener.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.mission.bean

class UAVKeyFrameInfoBean
