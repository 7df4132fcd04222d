// Stand-in for the drone SDK's DeviceLogMultiPackRespondBen: the answer to a pack request (its callers only pass it on).
package com.ixteto.drone.sdk.vmodelx.module.droneLog.bean

class DeviceLogMultiPackRespondBen
