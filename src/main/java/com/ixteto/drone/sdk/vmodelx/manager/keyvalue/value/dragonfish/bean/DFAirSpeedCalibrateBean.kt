/*
 * Holds one airspeed bias integer, which defaults to zero when omitted.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

data class DFAirSpeedCalibrateBean (var airspeedBias: Int = 0)
