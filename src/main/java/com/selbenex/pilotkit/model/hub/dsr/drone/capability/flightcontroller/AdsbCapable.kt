/*
 * Declares a capability that streams ADS-B traffic reports as AdsbInfo values, plus a mapping from
 * the eight compass points to degrees.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import io.reactivex.rxjava3.core.Observable

interface AdsbCapable {

    /**
     * Each emission is one complete report, with its aircraft list and overall warning.
     */
    val adsb: Observable<AdsbInfo>

}

/**
 * Counts degrees clockwise from north in 45-degree steps; for example, SOUTH_WEST is 5 × 45 = 225.
 */
val AdsbInfo.Aircraft.Direction.deg: Float
    get() = when (this) {
        AdsbInfo.Aircraft.Direction.NORTH -> 0
        AdsbInfo.Aircraft.Direction.NORTH_EAST -> 45
        AdsbInfo.Aircraft.Direction.EAST -> 90
        AdsbInfo.Aircraft.Direction.SOUTH_EAST -> 135
        AdsbInfo.Aircraft.Direction.SOUTH -> 180
        AdsbInfo.Aircraft.Direction.SOUTH_WEST -> 225
        AdsbInfo.Aircraft.Direction.WEST -> 270
        AdsbInfo.Aircraft.Direction.NORTH_WEST -> 315
    }.toFloat()
