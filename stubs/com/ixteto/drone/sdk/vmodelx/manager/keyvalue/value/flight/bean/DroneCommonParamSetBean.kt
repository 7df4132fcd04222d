// Stand-in for the drone SDK's key value DroneCommonParamSetBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

class DroneCommonParamSetBean
