/*
 * Holds a list of Boolean flags for a throw action, and equality compares the whole list in order.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.payload.bean.catapult

data class ThrowActionMessageBean(
    val channelIndexActive: List<Boolean>  //投放动作
)
