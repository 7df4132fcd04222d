// Stand-in for the drone SDK's ADS-B altitude kinds AdsbAltitudeType.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb

enum class AdsbAltitudeType(val value: Int) {
    ALT_PRESSURE_QNH(0),
    ALT_GEOMETRIC(1),
}
