// Stand-in for the drone SDK's tracked traffic state AirSensePlaneState (the last report of one aircraft and its warning level).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb

import android.os.SystemClock
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.bean.WarningAtom
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.WaringIdEnum

class AirSensePlaneState {
    var icao: Int = 0
    var callSign: String = ""
    var warningLevel: AirSenseWarningLevel = AirSenseWarningLevel.NONE
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    var altitude: Double = 0.0
    var heading: Double = 0.0
    /** elapsedRealtime of the last report. */
    var timeInterval: Long = 0L
    var relativeAltitude: Int = 0
    var relativeDistance: Int = 0
    var droneDeviceId: Int = 0

    fun isSame(icao: Int, callSign: String): Boolean = this.icao == icao && this.callSign == callSign

    fun stateId(): String = "${droneDeviceId}_${icao}_$callSign"

    /** A state counts while its last report is younger than VALID_TIME_MS. */
    fun isTimeValid(): Boolean = SystemClock.elapsedRealtime() - timeInterval < VALID_TIME_MS

    /** The warning that a strong or middle level raises; none for weaker levels. */
    fun toWarningAtom(): WarningAtom? = when (warningLevel) {
        AirSenseWarningLevel.STRONG -> WarningAtom(warningId = WaringIdEnum.ADSB_WARN_STRONG)
        AirSenseWarningLevel.MIDDLE -> WarningAtom(warningId = WaringIdEnum.ADSB_WARN_MIDDLE)
        else -> null
    }

    override fun toString(): String =
        "AirSensePlaneState(icao=$icao, callSign=$callSign, level=$warningLevel, lat=$latitude, lon=$longitude, alt=$altitude)"

    companion object {
        private const val VALID_TIME_MS = 10_000L
    }
}
