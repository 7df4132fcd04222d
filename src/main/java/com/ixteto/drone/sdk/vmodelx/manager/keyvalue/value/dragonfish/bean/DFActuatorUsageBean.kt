/*
 * Holds actuator usage values as integers, each defaulting to zero.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

data class DFActuatorUsageBean(var actuator: Int =  0, var valid: Int = 0,var totalTime: Int = 0)
