package com.ixteto.drone.sdk.libbase.callback

import com.ixteto.drone.sdk.libbase.error.IxtetoError
import com.google.gson.JsonObject

/**
 * 描述： JsonObject 类型回调
 **/
interface CallbackWithJsonObject {

    /**
     * Success hands over the raw Gson JsonObject, and failure an IxtetoError.
     */
    fun onSuccess(data: JsonObject)

    fun onFailure(error: IxtetoError)

}
