// Stand-in for the drone SDK's camera ability range RangeStepIntValue (read from the ability JSON; no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

class RangeStepIntValue
