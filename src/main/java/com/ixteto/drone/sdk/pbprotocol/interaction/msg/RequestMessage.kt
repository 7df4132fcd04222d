/*
 * Holds a mutable request addressed by component and parameter ids, with its parameter type and an
 * optional protobuf Any payload.
 */
package com.ixteto.drone.sdk.pbprotocol.interaction.msg

import ixteto.protocol.DroneBaseParamModel
import com.google.protobuf.Any

data class RequestMessage(
    var componentId: Int = 0,
    var paramId: Int = 0,
    var DataType: DroneBaseParamModel.DroneParameterType = DroneBaseParamModel.DroneParameterType.UNKOWN,
    var data: Any? = null)
