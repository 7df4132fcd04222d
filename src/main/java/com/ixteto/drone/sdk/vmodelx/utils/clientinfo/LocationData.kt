package com.ixteto.drone.sdk.vmodelx.utils.clientinfo

/**
 * Absent strings arrive null; absent longitude or latitude arrive as 0.0.
 */
data class LocationData(
    val countryName: String, // 国家名称
    val countryCode: String, // 国家代码
    val provinceName: String, // 省份/地区名称
    val provinceCode: String, // 省份/地区代码
    val cityName: String, // 城市名称
    val postalCode: String?, // 邮政编码，可能为空
    val longitude: Double, // 经度
    val latitude: Double // 纬度
)
