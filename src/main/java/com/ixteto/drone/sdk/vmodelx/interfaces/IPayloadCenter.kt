/*
 * Declares a payload center whose nullable map links each payload index type to a manager.
 */
package com.ixteto.drone.sdk.vmodelx.interfaces

import com.ixteto.drone.sdk.vmodelx.module.payload.PayloadIndexType

interface IPayloadCenter {

    fun init()

    fun getPayloadManager(): Map<PayloadIndexType, IPayloadManager>?

}
