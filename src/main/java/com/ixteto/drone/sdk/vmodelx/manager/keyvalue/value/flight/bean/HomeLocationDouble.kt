package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.LocationTypeEnum

/**
 * @Description 返航点对象
 */
data class HomeLocationDouble(
    /**
     * 纬度
     */
    var latitude: Double = 0.0,
    /**
     * 经度
     */
    var longitude: Double = 0.0,
    /**
     * 高度
     */
    var height: Double = 0.0,
    /**
     * 返航点类型
     */
    var type: LocationTypeEnum = LocationTypeEnum.UNKNOWN

)
