// Stand-in for the drone SDK's ADS-B traffic report AdsbReportBean (one aircraft the drone's receiver heard).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb

data class AdsbReportBean(
    var icaoAddress: Int = 0,
    var callsign: String = "",
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    /** Metres above mean sea level. */
    var altitude: Double = 0.0,
    var altitudeType: AdsbAltitudeType = AdsbAltitudeType.ALT_PRESSURE_QNH,
    /** Degrees from north. */
    var heading: Double = 0.0,
    /** Metres per second. */
    var horVelocity: Double = 0.0,
)
