package com.ixteto.drone.sdk.libbase.callback

import com.ixteto.drone.sdk.libbase.error.IxtetoError

interface CallbackWithOneParam<T> {

    /**
     * Typed form of CallbackWithJsonObject: success carries T, failure an IxtetoError.
     */
    fun onSuccess(data: T)

    fun onFailure(error: IxtetoError)

}
