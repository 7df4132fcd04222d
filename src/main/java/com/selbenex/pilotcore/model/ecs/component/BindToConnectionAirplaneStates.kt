/*
 * Pulls the airplaneStates list out of an AdsbInfo update, giving the List<AdsbInfo.Aircraft>
 * shape that BindToConnectionAdsbDiff compares.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo

import io.reactivex.rxjava3.functions.Function

internal object BindToConnectionAirplaneStates : Function<AdsbInfo, List<AdsbInfo.Aircraft>> {
    override fun apply(it: AdsbInfo) = it.airplaneStates
}
