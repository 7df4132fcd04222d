// Stand-in for the drone SDK's key name to message id table MessageTypeConvert: the MessageType entry of that name.
package com.ixteto.drone.sdk.pbprotocol.convert

import ixteto.protocol.MessageTypeOuterClass.MessageType

object MessageTypeConvert {
    private val ids by lazy {
        MessageType.entries.filter { it != MessageType.UNRECOGNIZED }.associate { it.name to it.number }
    }

    /** The message id of a key name; -1 when the name has none. */
    fun getConvertType(name: String): Int = ids[name] ?: -1
}
