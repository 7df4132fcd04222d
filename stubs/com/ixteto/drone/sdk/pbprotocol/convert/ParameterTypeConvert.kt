// Stand-in for the drone SDK's key name to parameter id table ParameterTypeConvert: the ParameterType entry of that name.
package com.ixteto.drone.sdk.pbprotocol.convert

import ixteto.protocol.DroneBaseParamModel.ParameterType

object ParameterTypeConvert {
    private val ids by lazy {
        ParameterType.entries.filter { it != ParameterType.UNRECOGNIZED }.associate { it.name to it.number }
    }

    /** The parameter id of a key name; -1 when the name has none. */
    fun getConvertType(name: String): Int = ids[name] ?: -1
}
