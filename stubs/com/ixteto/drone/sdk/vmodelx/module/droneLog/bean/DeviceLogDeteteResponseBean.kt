// Stand-in for the drone SDK's DeviceLogDeteteResponseBean: the device's answer to a log delete request (JSON; no caller reads a member yet).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

class DeviceLogDeteteResponseBean
