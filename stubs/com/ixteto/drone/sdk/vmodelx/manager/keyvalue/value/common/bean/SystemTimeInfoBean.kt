// Stand-in for the drone SDK's clock sync value SystemTimeInfoBean.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean

/** timestamp in UTC milliseconds; timeZone the offset from UTC in hours. */
data class SystemTimeInfoBean(var timestamp: Long = 0L, var timeZone: Float = 0f)
