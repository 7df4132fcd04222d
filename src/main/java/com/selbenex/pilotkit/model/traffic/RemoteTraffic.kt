/*
 * Wraps a Traffic with a Flowable of RemoteLive snapshots that carry model, call sign, optional
 * altitude, battery warning and icon level, plus a friendliness flag.
 */
package com.selbenex.pilotkit.model.traffic

import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.math.Agl
import com.selbenex.pilotkit.model.math.Msl

import io.reactivex.rxjava3.core.Flowable

interface RemoteTraffic {

    val traffic: Traffic

    val live: Flowable<RemoteLive>

    val isFriendly: Boolean

    data class RemoteLive(
            val model: String,
            val callSign: String,
            val altitude: Altitude?,
            val isBatteryWarning: Boolean,
            val level: ArcGisIconFactory.TrafficLevel) {

        /**
         * Agl is always set, while msl and relative may be null.
         */
        data class Altitude(
                val agl: Agl,
                val msl: Msl?,
                val relative: Float?)
    }
}
