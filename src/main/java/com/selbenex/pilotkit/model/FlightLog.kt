/*
 * Defines the fields of a flight log record on top of the pilot log type. The companion picks the
 * app version string from the PROD build flag.
 */
package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.BuildConfig
import com.selbenex.pilotkit.model.log.flight.LogPair
import java.util.Date

interface FlightLog : PilotLog {

    companion object {

        /**
         * The value depends only on BuildConfig.PROD, so it is fixed per build.
         */
        private val AppVersion = if (BuildConfig.PROD) "2026.17-Android" else "2026.17-Test-Android"

        val appVersion get() = AppVersion

    }

    /**
     * This instance property shares its name with the companion getter. Writing
     * FlightLog.appVersion reaches the companion value.
     */
    var appVersion: String

    var coaId: String

    var organization: String

    var pilotUserName: String

    var droneId: String

    var droneModel: String

    var droneName: String

    var droneFirmware: String

    var _id: String

    var flightTime: String

    var deviceId: String

    var endTime: Date

    var timeZoneOffset: Int

    var missionId: String?

    var teamIds: List<String>?

    var pointOfInterest: List<LogPair<Double, Double>>

    var type: String

    var offline: Boolean

    var qepStatus: Int

    var flightPlanExecution: List<LogPair<String?, String?>>

    var flightType: String

    var version: Int

}
