// Stand-in for the drone SDK's key value converter base IIxtetoConverter: T is the app-side value, D the protobuf message it travels as.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.converter;

import com.google.protobuf.Any;
import com.ixteto.drone.sdk.libbase.error.IxtetoStatusCode;

import ixteto.protocol.DroneBaseParamModel;

public abstract class IIxtetoConverter<T, D> {

    /** A sample value as text for the converter's self-check; null when it has none. */
    public String getJsonStr() {
        return null;
    }

    public T fromJsonStr(String str) {
        return null;
    }

    public DroneBaseParamModel.DroneParameterType getParameterMessageType() {
        return DroneBaseParamModel.DroneParameterType.ANY_DATA;
    }

    /** The value packed for the drone; null when this converter sends nothing. */
    public Any pack(T bean) {
        return null;
    }

    public abstract T unpack(Any message);

    /** Checks a value before it is sent. */
    public IxtetoStatusCode validData(T bean) {
        return IxtetoStatusCode.CHECK_SUCCESS;
    }
}
