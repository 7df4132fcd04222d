/*
 * Pairs an integer command ID with an optional protobuf Any payload.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.dragonfish.bean

import com.google.protobuf.Any

data class CommonBean(var commandId:Int, var data: Any ?)
