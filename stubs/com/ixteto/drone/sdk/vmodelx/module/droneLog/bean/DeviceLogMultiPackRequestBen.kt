// Stand-in for the drone SDK's DeviceLogMultiPackRequestBen: a request to pack several logs (its callers only pass it on).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

class DeviceLogMultiPackRequestBen
