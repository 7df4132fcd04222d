/*
 * A Void converter whose unpack always returns null and ignores the message.
 */
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter

import com.google.protobuf.Any

//object
class IxtetoEmptyConvert: IIxtetoConverter<Void, Any>() {
    override fun unpack(message: Any?): Void? {
        return null
    }
}
