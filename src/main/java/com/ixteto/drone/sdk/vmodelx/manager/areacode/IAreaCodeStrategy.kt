/*
 * Deprecated callback-based contract for looking up area data from coordinates, taking longitude
 * before latitude.
 */
package com.ixteto.drone.sdk.vmodelx.manager.areacode

@Deprecated("out data")
interface IAreaCodeStrategy {
    @Deprecated("out data")
    fun queryAreaCode(longitude: Double, latitude: Double, callBack: (AreaCodeData?) -> Unit)
}
