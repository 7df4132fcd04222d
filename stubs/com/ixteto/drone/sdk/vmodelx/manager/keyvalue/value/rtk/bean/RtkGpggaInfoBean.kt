// Stand-in for the drone SDK's RTK position report RtkGpggaInfoBean (the drone's NMEA GGA sentence).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.rtk.bean

class RtkGpggaInfoBean {
    var gpggaData: String = ""

    override fun toString(): String = "RtkGpggaInfoBean(gpggaData=$gpggaData)"
}
