// Stand-in for the drone SDK's key value GimbalTransmissionBean (no caller reads its fields).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.alink.bean

class GimbalTransmissionBean
