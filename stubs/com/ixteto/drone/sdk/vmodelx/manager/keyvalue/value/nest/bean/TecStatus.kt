// Stand-in for the drone SDK's dock value TecStatus (fields as the dock status converter fills them).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.nest.bean

/** The air conditioner: err_code packs the A and B units' on/off and warning bits. */
data class TecStatus(
    var err_code: Int = 0, var alertCode: Int = 0, var workSta: Int = 0, var ifanSta: Int = 0, var efanSta: Int = 0,
    var cmpSta: Int = 0, var iwTemp: Int = 0, var pumpSta: Int = 0, var extTemp: Int = 0, var cdsTemp: Int = 0,
    var evatTemp: Int = 0, var ifanRpm: Int = 0, var efanRpm: Int = 0, var acInVol: Int = 0, var dcInVol: Int = 0,
    var acCurrent: Int = 0, var devRuntime: Int = 0, var cmpRuntime: Int = 0, var ifanRuntime: Int = 0,
    var cmpRunCnt: Int = 0, var dcCurrent: Int = 0, var dcWatt: Int = 0, var acWatt: Int = 0, var srfgrtCap: Int = 0,
    var tec1BaseCurrent: Int = 0, var tec1Current: Int = 0, var tec2BaseCurrent: Int = 0, var tec2Current: Int = 0,
    var duty: Int = 0,
)
