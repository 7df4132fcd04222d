// Stand-in for the drone SDK's DeviceLogPackResponseBean: the device's answer to a log pack request (JSON; no caller reads a member yet).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

class DeviceLogPackResponseBean
