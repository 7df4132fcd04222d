/*
 * Holds a command and its type as two immutable strings.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common

data class ControlCommand(val cmd:String,val type:String)
