package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

//设置图传WIFI账号密码
data class SetRouteWifiBean(
    var ssid: String, //SSID
    var password: String, //密码
)
