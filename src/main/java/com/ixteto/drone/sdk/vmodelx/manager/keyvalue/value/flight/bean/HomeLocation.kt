package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.LocationTypeEnum

/**
 * @Description 返航点对象
 */
data class HomeLocation(
    /**
     * 纬度
     */
    var latitude: Long = 0,

    /**
     * 经度
     */
    var longitude: Long = 0,

    /**
     * 高度
     */
    var height: Long = 0,

    /**
     * 返航点类型
     */
    var type: LocationTypeEnum = LocationTypeEnum.UNKNOWN

)
