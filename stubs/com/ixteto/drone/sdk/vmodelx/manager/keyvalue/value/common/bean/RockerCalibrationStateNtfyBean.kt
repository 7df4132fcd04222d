// Stand-in for the drone SDK's key value RockerCalibrationStateNtfyBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

class RockerCalibrationStateNtfyBean
